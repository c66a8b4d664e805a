/*
 * A process-wide singleton that routes a quote record into trading. It derives a login type from
 * the record's market and group flag, collects the counters for that type, and takes the trade
 * data of one of them. If that data reports a finished login, it resets the online timer, makes
 * that counter current, and then either shows a quick-trade dialog, jumps to a page by id, or
 * shows an inquiry dialog. Otherwise it opens the trade login activity, whose success callback
 * repeats the lookup and dispatches from the fields stored by the entry call. It also keeps a list
 * of request items so that replies can be matched by request number or split-order number.
 */
package com.galrero.pbmobile.trade.quick;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbQuickTradeDialog;
import com.galrero.pbmobile.stockdetail.PbEntrustNum;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginUIController;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the login-success callback so the login activity can hand control back and let the
 * stored request continue.
 */
public class PbQuickTradeManager implements PbTradeLoginActivity.LoginSuccess {
    private PbStockRecord stockRecord;
    /**
     * Direction flag passed to the dialog and as the "mmlb" intent extra. It defaults to true and
     * is overwritten by each entry call except the inquiry path.
     */
    private boolean mmlb = true;
    private int recePageId;
    /**
     * Target page for jumps. A positive value makes dispatchAfterLogin jump to a page instead of
     * showing the dialog, and each jump resets it to 0.
     */
    private int pageId;
    public int pageTypeAfterLogin;

    public static final int PAGE_TYPE_AFTERLOGIN_CONDITION = 1;
    public static final int PAGE_TYPE_AFTERLOGIN_ZSZY = 2;

    /**
     * Derived from the record's market and group flag. It is also sent to the login activity as
     * the LOGINTYPE extra.
     */
    private String loginType = "";
    /**
     * Most recently created dialog. While it is null, refreshPCRecordStatus and getZDCDState
     * return false and setZDCDState does nothing.
     */
    private PbQuickTradeDialog tradeDialog;

    /**
     * Entry methods reset this to null before each lookup, but loginSuccess does not, so an empty
     * counter list there leaves the previous value in place.
     */
    private PbTradeData tradeData = null;
    /**
     * Set by quickXunJia(record, id) and cleared when the quote dialog is shown or when quickTrade
     * or quickJumpTrade starts. While it is
     * true, loginSuccess returns early and does not dispatch.
     */
    private boolean xunJiaFlag = false;
    /**
     * Attached to dialogs built by showTradeDialog and showXunJiaDialog at creation time, so
     * setting it later does not affect a dialog that is already shown.
     */
    private DialogInterface.OnDismissListener dismissListener;
    @SuppressWarnings("unused")
	private int pendingIndex = -1;

    // 自定义价格下单参数
    private String customerPriceType = "";
    /**
     * customerJumpTrade fills these, and quickJumpTrade or dispatchAfterLogin read them. They are
     * cleared after a custom-price jump or when the quote lookup fails.
     */
    private String customerPrice = "";
    private String customerOrderNum = "";

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private PbQuickTradeManager() {

    }

    private static PbQuickTradeManager instance;

    /* 交易柜台列表 */
    private ArrayList<Integer> cidList = new ArrayList<Integer>();
    // 记录交易请求的请求码，用于匹配应答
    private ArrayList<PbRequestItem> reqItems = new ArrayList<PbRequestItem>();
    /**
     * A copy-on-write list, so iterating it does not fail if another thread changes it at the same
     * time.
     */
    public List<PbEntrustNum> mZDCDArrays = new CopyOnWriteArrayList<PbEntrustNum>();


    /**
     * Synchronized so that lazy creation yields a single instance even when first called from
     * several threads.
     */
    public static final synchronized PbQuickTradeManager getInstance() {
        if (instance == null) {
            instance = new PbQuickTradeManager();
        }

        return instance;
    }


    /**
     * Items are appended without a duplicate check. removeReq removes only the first item whose
     * request number matches.
     */
    public void addReqItem(PbRequestItem item) {
        PbLog.d("PbQuickTrade", "add req item from request code array:" + item.mReqNo);
        reqItems.add(item);

    }

    /**
     * Linear scan over pending items by split-order number. It returns false on an empty list.
     */
    public boolean containChaiNO(int chaiNo) {
        for (PbRequestItem item : reqItems) {
            if (item.chaidanNo == chaiNo) {
                return true;
            }
        }
        return false;
    }

    public boolean containsReq(int reqNo) {
        boolean found = false;

        for (int i = 0; i < reqItems.size(); i++) {
            if (reqNo == ((PbRequestItem) reqItems.get(i)).mReqNo) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * 查询持仓合约
     */
    private void requestHoldStock() {
        PbJYDataManager manager = PbJYDataManager.getInstance();
        manager.getHoldStock();
    }

    /**
     * 显示一键交易框
     */
    private void showTradeDialog() {
        // The connection check uses the current counter, which quickTrade and loginSuccess set
        // just before calling this. If the check fails, no dialog is created.
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        Activity activity = PbActivityStack.getInstance().currentActivity();
        tradeDialog = new PbQuickTradeDialog(activity);
        tradeDialog.setOnDismissListener(dismissListener);
        tradeDialog.setViewDisplay(false).setStockData(stockRecord).setTradeData(tradeData)
                .setLoginType(loginType).setMMLB(mmlb).setRecePageId(recePageId);
        // Option markets request directly. Futures, gold deferred, stock-index options, futures
        // options and foreign markets use the ZD request. Spot records request only when they are
        // cash futures; any other record gets a dialog with no request issued.
        if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {
            tradeDialog.requestWTDirecty();
        } else {
            if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)
                    || PbDataTools.isStockSHGoldTD(stockRecord.MarketID, stockRecord.GroupFlag)
                    || PbDataTools.isStockGZQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)
                    || PbDataTools.isStockWP(stockRecord.MarketID, stockRecord.GroupFlag)) {
                tradeDialog.requestZDWTDirecty();
            } else if (PbDataTools.isStockXH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                if (PbDataTools.isStockCash_QH(stockRecord.MarketID, stockRecord.GroupFlag)) {
                    tradeDialog.requestSpotZDWTDirecty();
                }
            }
        }
    }

    /**
     * 刷新一键交易框的记录状态
     */
    public boolean refreshPCRecordStatus() {
        if (tradeDialog != null) {
            return tradeDialog.refreshPCRecordStatus();
        } else {
            return false;
        }
    }

    /**
     * Returns the removed item, or null if nothing matches. For example, with items numbered 5, 7
     * and 7, removeReq(7) removes the item at index 1 and leaves the second 7.
     */
    public PbRequestItem removeReq(int reqNo) {
        int index = -1;

        for (int i = 0; i < reqItems.size(); i++) {
            if (reqNo == ((PbRequestItem) reqItems.get(i)).mReqNo) {
                index = i;
                break;
            }
        }

        PbRequestItem item = null;
        if (index >= 0) {
            item = (PbRequestItem) reqItems.get(index);
            reqItems.remove(index);
            PbLog.d("PbQuickTrade", "remove req item from request code array:" + item.mReqNo);
        }

        return item;
    }

    public void setDialogOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * 获取一键交易框的ZDCD状态
     */
    public boolean getZDCDState() {
        if (tradeDialog != null) {
            return tradeDialog.getZDCDState();
        } else {
            return false;
        }
    }

    public void setZDCDState(boolean flag) {
        if (tradeDialog != null) {
            tradeDialog.setZDCDState(flag);
        }
    }

    /**
     * A null record returns at once and leaves all state unchanged. Clearing xunJiaFlag keeps an
     * earlier inquiry from making loginSuccess return early on this request.
     */
    public void quickTrade(boolean mmlb, PbStockRecord paramStock, int recePageId) {
        if (paramStock == null) {
            return;
        }
        this.mmlb = mmlb;
        stockRecord = paramStock;
        this.recePageId = recePageId;
        xunJiaFlag = false;
        /*
         *获取交易登录类型
         */

        loginType = PbDataTools.getTradeLoginType(paramStock.MarketID, paramStock.GroupFlag);

        /*
         *获取交易柜台列表
         */

        ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        // The list is refilled on each call, so it always reflects the counters that are online
        // now for this login type.
        cidList.clear();
        cidList.addAll(cidArray);

        /*
         *记录当前柜台交易数据
         */
        tradeData = null;

        if (cidList != null && cidList.size() > 0) {
            // The last online counter in the list is used as the source of trade data.
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
        }

        /*
         *执行快速交易动作
         */
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            PbJYDataManager.getInstance().resetOnlineTime();
            // Setting the current counter before showTradeDialog matters, because its connection
            // check reads this value.
            PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
            showTradeDialog();
        } else {
            startLoginActivity();
        }
    }

    /*
     *跳到自定义页面
     */
    public void quickJumpTrade(boolean mmlb, PbStockRecord paramStock, int paramPageId) {
        if (paramStock == null) {
            return;
        }
        this.mmlb = mmlb;
        stockRecord = paramStock;
        pageId = paramPageId;
        // pageId is stored before login so that loginSuccess can still jump to this page after the
        // login activity returns.
        xunJiaFlag = false;
		/*
		 *获取交易登录类型
		 */
        loginType = PbDataTools.getTradeLoginType(paramStock.MarketID, paramStock.GroupFlag);
		/*
		 *获取交易柜台列表
		 */
        ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        cidList.clear();
        cidList.addAll(cidArray);

		/*
		 *记录当前柜台交易数据
		 */
        tradeData = null;

        if (cidList != null && cidList.size() > 0) {
            // For login type "0", a current user whose own login type is "0" or "5" keeps the
            // manager's current trade data. Any other user uses the last online counter instead.
            if (loginType.equals("0")) {
                PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
                if (currentUser != null && (currentUser.getLoginType().equals("0") || currentUser.getLoginType().equals("5"))) {
                    tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                } else {
                    tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
                }
            } else {
                tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
            }
        }
		/*
		 *执行快速交易动作
		 */
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            PbJYDataManager.getInstance().resetOnlineTime();
            PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
            // A plain jump is made only when all three custom parameters are empty. Any one of
            // them being set sends the custom-price variant.
            if (TextUtils.isEmpty(customerPriceType) && TextUtils.isEmpty(customerPrice) && TextUtils.isEmpty(customerOrderNum)) {
                jumpToPage();
            } else {
                jumpWithCustomerPrice(customerPriceType, customerPrice, customerOrderNum);
            }
        } else {
            startLoginActivity();
        }
    }

    /**
     * 自定义价格Type、price、委托数量
     */
    private void jumpWithCustomerPrice(String customerPriceType, String customerPrice,
                                       String customerOrderNum) {
        // Maps the external price type to the extra sent. "1", "2" and "3" become 0, 1 and 2; "4"
        // becomes 0 with customerPriceTypeChaoYi true. Any other or empty value sends -1 with the
        // flag false. For example, "4" yields "0"/true, and "5" yields "-1"/false.
        Activity activity = PbActivityStack.getInstance().currentActivity();

        Intent intent = new Intent();
        boolean customerPriceTypeChaoYi = true;
        intent.putExtra("IsFromHQDetail", true);
        intent.putExtra("mmlb", mmlb);
        intent.putExtra("pageId", pageId);
        intent.putExtra("MarketID", stockRecord.MarketID);
        intent.putExtra("ContractID", stockRecord.ContractID);

        String customerPriceType_str = PbSTD.IntToString(-1);
        if (!TextUtils.isEmpty(customerPriceType)) {
            if (customerPriceType.equals("1")) {
                customerPriceType_str = PbSTD.IntToString(0);
                customerPriceTypeChaoYi = false;
            } else if (customerPriceType.equals("2")) {
                customerPriceType_str = PbSTD.IntToString(1);
                customerPriceTypeChaoYi = false;
            } else if (customerPriceType.equals("3")) {
                customerPriceType_str = PbSTD.IntToString(2);
                customerPriceTypeChaoYi = false;
            } else if (customerPriceType.equals("4")) {
                customerPriceType_str = PbSTD.IntToString(0);
            } else {
                customerPriceTypeChaoYi = false;
            }
        } else {
            customerPriceTypeChaoYi = false;
        }
        intent.putExtra("customerPriceType", customerPriceType_str);
        intent.putExtra("customerPrice", customerPrice);
        intent.putExtra("customerOrderNum", customerOrderNum);
        intent.putExtra("customerPriceTypeChaoYi", customerPriceTypeChaoYi);

        PbUICommand command = new PbUICommand(pageId, activity, intent, false);
        PbUIManager.getInstance().execUICommand(command);

        // The custom parameters and pageId are reset after the jump, so a later login or
        // quickJumpTrade does not repeat this custom-price jump.
        this.customerPrice = "";
        this.customerOrderNum = "";
        this.customerPriceType = "";
        pageId = 0;
    }

    private void jumpToPage() {
        Activity activity = PbActivityStack.getInstance().currentActivity();

        Intent intent = new Intent();
        intent.putExtra("IsFromHQDetail", true);
        intent.putExtra("mmlb", mmlb);
        intent.putExtra("pageId", pageId);
        intent.putExtra("MarketID", stockRecord.MarketID);
        intent.putExtra("ContractID", stockRecord.ContractID);

        PbUICommand command = new PbUICommand(pageId, activity, intent, false);
        PbUIManager.getInstance().execUICommand(command);
        // Resetting to 0 means a later loginSuccess shows the trade dialog instead of jumping to
        // this page again.
        pageId = 0;
    }

    /*
     *快速询价交易
     */
    public void quickXunJia() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        tradeDialog = new PbQuickTradeDialog(activity);

        tradeDialog.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isXunJia(PbQuickTradeManager.this)) {
                    PbStockRecord stockRecord = getStockRecord(PbQuickTradeManager.this);
                    if (stockRecord != null) {
                        quickXunJia(stockRecord, getRecePageId(PbQuickTradeManager.this));
                    }
                }
            }
        }, 1000);
    }

    /**
     * Static accessors read the fields from the delayed runnable in quickXunJia().
     */
    public static int getRecePageId(PbQuickTradeManager mgr) {
        return mgr.recePageId;
    }

    public static PbStockRecord getStockRecord(PbQuickTradeManager mgr) {
        return mgr.stockRecord;
    }

    public static boolean isXunJia(PbQuickTradeManager mgr) {
        return mgr.xunJiaFlag;
    }

    /*
     *快速询价交易
     */
    public void quickXunJia(PbStockRecord record, int recePageId) {

        // Setting xunJiaFlag makes loginSuccess return after selecting the counter, without
        // dispatching. If record is null, loginType keeps its value from the previous call.
        this.recePageId = recePageId;
        stockRecord = record;
        xunJiaFlag = true;
        if (stockRecord != null) {
            /*
             *获取交易登录类型
             */
            loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        }
		/*
		 *获取当前交易柜台列表
		 */
        ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getCidArrayFromLoginType(loginType);
        cidList.clear();
        cidList.addAll(cidArray);

		/*
		 *记录当前柜台交易数据
		 */
        tradeData = null;
        if (cidList != null && cidList.size() > 0) {
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(0));
        }
		/*
		 *执行交易动作
		 */
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            showXunJiaDialog();
        } else {
            startLoginActivity();
        }
    }

    /*
     *按外部传入的市场和代码跳转交易页
     */
    public void customerJumpTrade(Bundle paramCustomerBundle) {
        String tradeMarket = paramCustomerBundle.getString("tradeMarket");
        String tradeCode = paramCustomerBundle.getString("tradeCode");
        String pbMarket = paramCustomerBundle.getString("pbMarket");
        String pbCode = paramCustomerBundle.getString("pbCode");
        String priceType = paramCustomerBundle.getString("priceType");
        String price = paramCustomerBundle.getString("price");
        String orderNum = paramCustomerBundle.getString("orderNum");

        // Stored before the lookup, so that quickJumpTrade, or dispatchAfterLogin after a login,
        // can send them with the jump.
        customerPriceType = priceType;
        customerPrice = price;
        customerOrderNum = orderNum;
        boolean findHQData = false;

        PbStockRecord stockRecord = new PbStockRecord();

        // First tries the quote market and code. The market string is parsed to an int and
        // narrowed to short.
        if (!TextUtils.isEmpty(pbMarket) && !TextUtils.isEmpty(pbCode)) {
            if (PbHQDataManager.getInstance().getHQData(stockRecord, (short) PbSTD.StringToInt(pbMarket), pbCode, 0)) {
                findHQData = true;
            }
        }

        if (!findHQData) {
            // If that fails, converts the trade market and code into a quote market and code and
            // tries the lookup again.
            if (!TextUtils.isEmpty(tradeMarket) && !TextUtils.isEmpty(tradeCode)) {
                StringBuffer hqCodeBuffer = new StringBuffer();
                int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCodeBuffer, new StringBuffer());
                String hqCode = hqCodeBuffer.toString();
                if (PbHQDataManager.getInstance().getHQData(stockRecord, (short) hqMarket, hqCode, 0)) {
                    findHQData = true;
                }
            }
        }

        // Futures, futures options and stock-index options go to page 802301. Other options go to
        // 802201, and every other record goes to 802301.
        if (findHQData) {
            if (PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)
                    || PbDataTools.isStockGZQiQuan(stockRecord.MarketID, stockRecord.GroupFlag)) {//期货类
                quickJumpTrade(true, stockRecord, 802301);
            } else if (PbDataTools.isStockQiQuan(stockRecord.MarketID)) {//期权
                quickJumpTrade(true, stockRecord, 802201);
            } else {
                quickJumpTrade(true, stockRecord, 802301);//下单页
            }
        } else {
            // Cleared so that custom prices from a failed lookup cannot reach a later jump.
            customerPriceType = "";
            customerPrice = "";
            customerOrderNum = "";
            jumpToTradeLogin();
        }
    }

    private void jumpToTradeLogin() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null) {
            PbTradeLoginUIController.getInstance().jumpTrade(activity, "", 0, 1004, false);
        }
    }

    /**
     * 判断当前交易连接是否可用
     */
    public boolean wtPrehandleTradeConnected() {
        //如果交易服务器没有连接,需要建立连接
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * pageId is the only input that decides the route; the loginType argument is not read here.
     */
    private void dispatchAfterLogin(String loginType) {
        if (pageId > 0) { //跳转其它页面
            if (TextUtils.isEmpty(customerPriceType) && TextUtils.isEmpty(customerPrice) && TextUtils.isEmpty(customerOrderNum)) {
                jumpToPage();
            } else {
                jumpWithCustomerPrice(customerPriceType, customerPrice, customerOrderNum);
            }
        } else {
            showTradeDialog();
        }
    }

    /**
     * 登录成功回调
     *
     * @param loginType
     */
    @Override
    public void onLoginSuccess(String loginType) {
        loginSuccess(loginType);
    }

    /**
     * Refreshes the online counters for the type that just logged in, and takes the last one's
     * trade data. If its login flag is set, it becomes current before the inquiry check and the
     * dispatch. Otherwise the login activity opens again.
     */
    public void loginSuccess(String loginType) {
        ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        cidList.clear();
        cidList.addAll(cidArray);
        if (cidList != null && cidList.size() > 0) {
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidList.get(cidList.size() - 1));
        }
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            PbJYDataManager.getInstance().resetOnlineTime();
            PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
            if (this.xunJiaFlag) {
                return;
            }
            dispatchAfterLogin(loginType);
        } else {
            startLoginActivity();
        }
    }

    /**
     * Nothing happens when no activity is current. The intent carries the stored loginType, so
     * that value must be set before this is called.
     */
    private void startLoginActivity() {
        Intent intent = new Intent();
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null) {
            intent.putExtra("LOGINTYPE", loginType);
            intent.putExtra("JUMPTYPE", 1002);
            intent.putExtra("QUICKTRADE", true);
            intent.putExtra("WITHBACK", true);
            intent.setClass(activity, PbTradeLoginActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Builds the dialog without a direction flag, unlike showTradeDialog. It clears xunJiaFlag
     * after the request, so a later login can dispatch normally again.
     */
    private void showXunJiaDialog() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        tradeDialog = new PbQuickTradeDialog(activity);
        tradeDialog.setOnDismissListener(dismissListener);
        tradeDialog.setViewDisplay(false).setStockData(stockRecord).setTradeData(tradeData)
                .setLoginType(loginType).setRecePageId(recePageId);
        tradeDialog.requestXunJia();
        xunJiaFlag = false;
    }

}
