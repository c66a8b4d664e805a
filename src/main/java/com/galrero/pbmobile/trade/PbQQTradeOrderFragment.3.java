package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter {
    private static final int MARKET_TYPE_SH = 2;
    private static final int MARKET_TYPE_SZ = 3;

    public View     mView;
    public ViewFlipper viewFlipper;
    public View     chaoJiaView;
    public View     fokView;
    private View     leftPositionView;
    private View     leftOrderView;
    private TextView countTypeText;
    private TextView buyPriceText;

    private ImageView DropdownImage;
    private ImageView mRightNavArrow;

    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbQHOrderCountKeyBoard     countKeyBoard;

    private View     cancelPanelView;
    private EditText priceEdit;
    private EditText countEdit;
    private PbAutoScaleTextView        buyAutoText;
    private TextView                   holdCountText;
    private TextView dtAmountText;
    private CheckBox                   autoCheckBox;
    private TextView                   labelText3, labelText4;
    private EditText                   secondPriceEdit;
    private EditText                   secondVolumeEdit;
    private CheckBox                   chaoJiaCheckBox;
    private View                       addPriceView;
    private View                       priceUpBtn;
    private View                       addAmountView;
    private char                       buySellFlag;
    private PbQqTrendFiveView trendFiveView;

    private View   bdOptionViewA;
    private View   bdOptionViewB;
    private View   bdOptionViewC;
    private View   bdOptionViewD;
    private View   bdOptionViewE;
    private View   bdOptionViewF;

    private char        currentSideChar;
    private TextView[] kmslTextViews, priceTextViews;
    private TextView    costText;
    private TextView    avgPriceText;
    private TextView    leftOptionLabel;
    private TextView    mMaxSellText;

    private JSONObject        holdStockJson;
    private JSONObject        cdJson;
    private JSONArray         holdStockArray;
    private ArrayList<PbTradeZJRecord> zjRecordList;
    private int[]             kmslArray;
    private PbQqSJPopWindow mPricePopWindow;
    private PbQqSelfView      selfView;
    private boolean           isZjViewReady      = false;
    private int                       currentViewIndex = 0;
    private PbCodeInfo                currentCodeInfo  = null;
    private PbStockRecord             currentStockRecord = null, biaodiStockRecord = null;
    private int                       accountBranch, accountSeat;
    private boolean                   bdSelected       = false;

    private float  minPriceStep = 0.0001f;
    public ArrayList<Integer> pendingCodes     = new ArrayList<>();        //记录撤单请求
    private Timer        refreshTimer     = null;
    private long         lastRefreshTime  = 0;
    private int         defaultBtnWtType = 106;
    private int         conditionType    = -1;

    private int[] kmslFirstArray = {1, 2, 3, 4};
    private int[] orderTypeArray = {1, 3, 2, 4};
    private int[] kmslValueArray = new int[4];
    private boolean autoRefreshFlag = true;

    private void initZjRecords() {
        costText = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj);
        avgPriceText = (TextView) mView.findViewById(R.id.pb_jy_qq_kyzj_amount);
        leftOptionLabel = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd);
        mMaxSellText = (TextView) mView.findViewById(R.id.pb_jy_qq_fxd_amount);
        kmslTextViews = new TextView[]{costText, leftOptionLabel,};
        priceTextViews = new TextView[]{avgPriceText, mMaxSellText};

        //从JYDataManager中读取数据
        zjRecordList = new ArrayList<>();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        // The cached list on the trade data is reused, so the config is parsed only once per trade
        // data. Both the cache and this fragment's copy come from one list.
        if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
            zjRecordList.addAll(tradeData.m_ZJDataList);
            return;
        }
        JSONObject stockOptionMoneyWt = PbTradeConfigJson.getInstance().getStockOptionMoneyWt();
        if (stockOptionMoneyWt != null) {
            // The config lists "icount" entries named item1..itemN. Each entry is
            // "title,field1,field2" separated by commas. Entries with no title are skipped, and
            // missing fields leave the default step values.
            int itemCount = PbSTD.StringToInt(stockOptionMoneyWt.getAsString("icount"));
            String key;
            String itemesc;
            PbTradeZJRecord zjRecord;
            String title;
            String field1, field2;
            for (int i = 0; i < itemCount; i++) {
                key = String.format("item%d", i + 1);
                itemesc = stockOptionMoneyWt.getAsString(key);
                if (TextUtils.isEmpty(itemesc)) {
                    continue;
                }
                title = PbSTD.GetValue(itemesc, 1, ',');
                if (title.isEmpty()) {
                    continue;
                }
                zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = title;
                field1 = PbSTD.GetValue(itemesc, 2, ',');
                if (field1.isEmpty()) {
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }
                zjRecord.mStepVaules[0] = PbSTD.StringToInt(field1);
                field2 = PbSTD.GetValue(itemesc, 3, ',');
                if (field2.isEmpty()) {
                    tradeData.m_ZJDataList.add(zjRecord);
                    continue;
                }
                zjRecord.mStepVaules[1] = PbSTD.StringToInt(field2);
                tradeData.m_ZJDataList.add(zjRecord);
            }
        }

        // When the config gives no usable entries, two built-in rows are used, each with a primary
        // field number and a backup field number.
        if (tradeData.m_ZJDataList.size() <= 0) {
            String[] titles = {"可用资金", "风险度"};
            int[] values1 = {93, 345};
            int[] values2 = {0, 107};
            int len = titles.length;
            PbTradeZJRecord zjRecord;
            for (int i = 0; i < len; i++) {
                zjRecord = new PbTradeZJRecord();
                zjRecord.mTitle = titles[i];
                zjRecord.mStepVaules[0] = values1[i];
                zjRecord.mStepVaules[1] = values2[i];
                tradeData.m_ZJDataList.add(zjRecord);
            }
        }
        zjRecordList.addAll(tradeData.m_ZJDataList);
    }

    public static boolean accessRemoveCdRequest(PbQQTradeOrderFragment fragment, int reqNo) {
        return fragment.removeCdRequest(reqNo);
    }

    /**
     * 请求资金
     */
    private void requestMoney() {
        PbJYDataManager.getInstance().Request_Money(-1, accountBranch, accountSeat, "", "");
    }

    public static boolean accessSetBdSelected(PbQQTradeOrderFragment fragment, boolean bdSelected) {
        fragment.bdSelected = bdSelected;
        return bdSelected;
    }

    /**
     * 获取资金数据
     */
    private void loadMoney() {
        if (cdJson == null) {
            cdJson = new JSONObject();
        }
        // The value read here always replaces cdJson, so the object created just above is
        // discarded and cdJson may end up null.
        cdJson = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();
    }

    /**
     * Type 1 and type 2 return shared arrays, not copies. Any other type returns null.
     */
    private int[] getKmslArrayByType(int buySellType) {
        int[] array = null;
        switch (buySellType) {
            case 1:
                array = kmslFirstArray;
                break;
            case 2:
                array = orderTypeArray;
                break;
        }
        return array;
    }

    /**
     * 刷新资金界面
     */
    private void refreshZjView() {
        if (cdJson == null || !isZjViewReady) {
            return;
        }
        //遍历资金数据
        JSONArray arrayList = (JSONArray) cdJson.get("data");
        if (arrayList != null) {
            int jsonCount = arrayList.size();
            JSONObject jsonObject;
            PbTradeZJRecord zjRecord;
            String value;
            for (int i = 0; i < jsonCount; i++) {
                jsonObject = (JSONObject) arrayList.get(i);
                // zjRecordList is indexed against kmslTextViews and priceTextViews, which hold
                // only two views. More than two records would overflow those arrays. Each data row
                // overwrites the previous one, so the last row is what stays on screen.
                for (int j = 0; j < zjRecordList.size(); j++) {
                    zjRecord = zjRecordList.get(j);
                    kmslTextViews[j].setText(zjRecord.mTitle + ":");
                    value = PbTradeData
                            .GetFieldValueStringWithBackup(zjRecord.mStepVaules[0], zjRecord.mStepVaules[1], jsonObject);
                    if (value != null) {
                        priceTextViews[j].setText(value);
                    } else {
                        priceTextViews[j].setText("--");
                    }
                }
            }
        } else {
            avgPriceText.setText("--");
            mMaxSellText.setText("--");
        }
    }

    private int getKmslValue(int index) {
        return kmslValueArray[index];
    }

    private boolean hasCdFlag() {
        if (holdStockJson == null || currentStockRecord == null) {
            return false;
        }
        // The loop matches a holding by contract id (ignoring case) and by quote market. Field
        // "125" starting with '1' sets the flag. The first matching holding with the flag ends the
        // search.
        JSONArray arrayList = (JSONArray) holdStockJson.get("data");
        JSONObject jsonObject;
        int jsonCount = arrayList.size();
        String contractId, marketStr;
        int marketId;
        String cdValue;
        boolean hasCd = false;
        for (int i = 0; i < jsonCount; i++) {
            jsonObject = (JSONObject) arrayList.get(i);
            contractId = jsonObject.getAsString("63");
            marketStr = jsonObject.getAsString("54");
            marketId = PbTradeData.GetHQMarketFromTradeMarket(marketStr, contractId);
            if (!currentStockRecord.ContractID.equalsIgnoreCase(contractId)
                    || currentStockRecord.HQRecord.MarketID != marketId) {
                continue;
            }
            cdValue = jsonObject.getAsString("125");
            hasCd = TextUtils.isEmpty(cdValue) ? false : (cdValue.charAt(0) == '1');
            if (hasCd) {
                break;
            }
        }
        return hasCd;
    }

    public static void accessRefreshZjView(PbQQTradeOrderFragment fragment) {
        fragment.refreshZjView();
    }

    public static boolean accessGetAutoRefreshFlag(PbQQTradeOrderFragment fragment) {
        return fragment.autoRefreshFlag;
    }

    public static void accessSwitchRightView(PbQQTradeOrderFragment fragment, int index) {
        fragment.switchRightView(index);
    }

    public static boolean accessHasCdFlag(PbQQTradeOrderFragment fragment) {
        return fragment.hasCdFlag();
    }

    public static void accessUpdateTradeButtons(PbQQTradeOrderFragment fragment, boolean enable) {
        fragment.updateTradeButtons(enable);
    }

    public static View accessGetBdOptionViewD(PbQQTradeOrderFragment fragment) {
        return fragment.bdOptionViewD;
    }

    private StateListDrawable buildBuyButtonBackground() {
        StateListDrawable background = new StateListDrawable();
        ShapeDrawable enableShape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_6", "c_4_6");
        ShapeDrawable disableShape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_1_9", "c_1_9");
        // The negative state id selects the disabled look. The enabled state is added first so it
        // wins whenever the view is enabled.
        background.addState(new int[]{android.R.attr.state_enabled}, enableShape);
        background.addState(new int[]{-android.R.attr.state_enabled}, disableShape);
        return background;
    }

    public static View accessGetBdOptionViewC(PbQQTradeOrderFragment fragment) {
        return fragment.bdOptionViewC;
    }

    public static void accessUpdateOrderType(PbQQTradeOrderFragment fragment, int type) {
        fragment.updateOrderType(type);
    }

    public static View accessGetBdOptionViewA(PbQQTradeOrderFragment fragment) {
        return fragment.bdOptionViewA;
    }

    public static int[] accessGetKmslArray(PbQQTradeOrderFragment fragment) {
        return fragment.kmslArray;
    }

    public static View accessGetBdOptionViewB(PbQQTradeOrderFragment fragment) {
        return fragment.bdOptionViewB;
    }

    public static Activity accessGetActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static View accessGetBdOptionViewE(PbQQTradeOrderFragment fragment) {
        return fragment.bdOptionViewE;
    }

    private StateListDrawable buildSellButtonBackground() {
        StateListDrawable background = new StateListDrawable();
        ShapeDrawable enableShape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_3", "c_6_3");
        ShapeDrawable disableShape = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_18", "c_4_18");
        background.addState(new int[]{android.R.attr.state_enabled}, enableShape);
        background.addState(new int[]{-android.R.attr.state_enabled}, disableShape);
        return background;
    }

    public static View accessGetBdOptionViewF(PbQQTradeOrderFragment fragment) {
        return fragment.bdOptionViewF;
    }

    public static void accessApplyOrderMode(PbQQTradeOrderFragment fragment, int mode) {
        fragment.applyOrderMode(mode);
    }

    public static int accessGetDefaultBtnWtType(PbQQTradeOrderFragment fragment) {
        return fragment.defaultBtnWtType;
    }

    public static void accessRequestMoney(PbQQTradeOrderFragment fragment) {
        fragment.requestMoney();
    }

    public static Activity accessGetHostActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void accessSubmitBatchCd(PbQQTradeOrderFragment fragment, int type) {
        fragment.submitBatchCd(type);
    }

    public static TextView accessGetBuyPriceText(PbQQTradeOrderFragment fragment) {
        return fragment.buyPriceText;
    }

    public static int accessGetCurrentViewIndex(PbQQTradeOrderFragment fragment) {
        return fragment.currentViewIndex;
    }

    public static PbQqSJPopWindow accessGetPricePopWindow(PbQQTradeOrderFragment fragment) {
        return fragment.mPricePopWindow;
    }

    public static int accessSetDefaultBtnWtType(PbQQTradeOrderFragment fragment, int type) {
        fragment.defaultBtnWtType = type;
        return type;
    }

    public static View accessGetCancelPanelView(PbQQTradeOrderFragment fragment) {
        return fragment.cancelPanelView;
    }

    private void submitBatchCd(int type) {
        ArrayList dataList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        if (pendingCodes == null) {
            pendingCodes = new ArrayList<>();
        }
        // pendingCodes is cleared first, so only the requests sent in this batch are tracked by
        // removeCdRequest.
        pendingCodes.clear();
        // The pause between cancel requests comes from user settings and is clamped to a minimum
        // of 10 ms. This runs on the calling thread, so n orders block for at least n×10 ms.
        long cdDiffTime = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "KJFS_ZDCD_TIME_QQ", 10);
        if (cdDiffTime <= 10) {
            cdDiffTime = 10;
        }
        JSONObject jsonObject;
        PbTradeLocalRecord record;
        int reqNo;
        for (int i = 0; i < dataList.size(); i++) {
            jsonObject = (JSONObject) dataList.get(i);
            if (jsonObject == null) {
                continue;
            }
            record = parseTradeRecord(jsonObject);
            // Field "112" gives the side: 0 is cancelled for type 100013, 1 for type 100014, and
            // 100015 cancels every order. A missing "112" throws.
            int bsIndex = jsonObject.getAsNumber("112").intValue();
            if (type == 100015) {
                reqNo = PbJYDataManager.getInstance().Request_WTCD(-1, accountBranch, accountSeat, record.mWTBH,
                        record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH,
                        record.mXDXW, record.mKZZD);
                pendingCodes.add(reqNo);
                PbLog.d("CDALL", "send all batch cd request:" + reqNo);
            } else if (type == 100013) {
                if (bsIndex == 0) {
                    reqNo = PbJYDataManager.getInstance().Request_WTCD(-1, accountBranch, accountSeat, record.mWTBH,
                            record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH,
                            record.mXDXW, record.mKZZD);
                    pendingCodes.add(reqNo);
                    PbLog.d("CDALL", "send buy batch cd request:" + reqNo);
                }
            } else if (type == 100014) {
                if (bsIndex == 1) {
                    reqNo = PbJYDataManager.getInstance().Request_WTCD(-1, accountBranch, accountSeat, record.mWTBH,
                            record.mWTSHJ, record.mGDZH, record.mMarketCode, record.mStockCode, record.mXWH,
                            record.mXDXW, record.mKZZD);
                    pendingCodes.add(reqNo);
                    PbLog.d("CDALL", "send sell batch cd request:" + reqNo);
                }
            }
            //每次撤单之间停顿，至少10毫秒
            try {
                Thread.sleep(cdDiffTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        //弹出正在撤单提示
        showBatchCDProgress();
    }

    public static View accessGetAddPriceView(PbQQTradeOrderFragment fragment) {
        return fragment.addPriceView;
    }

    public static void accessResetInputViews(PbQQTradeOrderFragment fragment) {
        fragment.resetInputViews();
    }

    public static int accessSetConditionType(PbQQTradeOrderFragment fragment, int type) {
        fragment.conditionType = type;
        return type;
    }

    public static Activity accessGetOwnerActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * Picks the auto-refresh delay in ms for one held contract: 2000 when field "127" starts with
     * anything but '0' or '\0', 1000 when the order price sits at or beyond the fifth-level price
     * or the average trade price, otherwise 0 (no refresh). A missing or empty "127" is read as
     * '0'.
     */
    private long computeRefreshDelay(JSONObject trade, PbStockRecord stockRecord) {
        String kcbz = trade.getAsString("127");
        char flag = (kcbz != null && kcbz.length() > 0) ? kcbz.charAt(0) : '0';
        if (('0' != flag) && ('\0' != flag)) {
            return 2000;
        }
        // Field "117" equal to 0 takes the sell branch; any other value, including an unparsable
        // one that does not yield 0, takes the buy branch.
        boolean isSale = PbSTD.StringToValue(trade.getAsString("117")) == 0;
        float requestPrice = PbSTD.StringToValue(trade.getAsString("129"));
        float currentSalePrice = PbViewTools.getPriceByFieldNo(5, stockRecord);
        float averageCJPrice = (float) stockRecord.HQRecord.currentCJAveragePrice;
        double lastestCJ;
        if (isSale) {//卖
            // A first-level sell price below 1 returns 0 at once, so no price comparison is made
            // and no refresh is scheduled.
            if (stockRecord.HQRecord.sellPrice[0] < 1) {
                return 0;
            }
            float subPrice = requestPrice - currentSalePrice;//委托价-第五档
            float subPrice2 = requestPrice - averageCJPrice;//委托价-均价
            // 0.00009 is the float tolerance for "equal" prices. The average-price test is skipped
            // when the average is 0. For example, with an order at 0.5200 and a fifth level of
            // 0.5190, subPrice is 0.0010, which is above the tolerance, so the result is 1000.
            if (subPrice > 0.00009f || (subPrice2 > 0.00009f && averageCJPrice != 0)) { //委托价 高于 第五档或均价
                //委托大于第五档价格
                return 1000;
            } else if ((subPrice <= 0.00009f && subPrice > -0.00009f) || (subPrice2 <= 0.00009f && subPrice2 > -0.00009f && averageCJPrice != 0)) {
                //需要根据成交量判断：
                //1：成交量>0，立即刷新请求
                //2：成交量=0/盘前，不刷新
                lastestCJ = stockRecord.HQRecord.currentCJ;
                // When the prices are equal within tolerance, a refresh happens only if there is
                // traded volume. Zero volume, as before the open, gives 0.
                if (lastestCJ > 0) {
                    return 1000;
                } else {
                    return 0;
                }
            }
        } else {//买
            // The buy side mirrors the sell side with the subtraction reversed, so a buy price at
            // or above the fifth level or the average price triggers the refresh.
            if (stockRecord.HQRecord.buyPrice[0] < 1) {
                return 0;
            }
            // For example, a fifth level of 0.5300 and a buy order at 0.5250 give subPrice =
            // 0.0050 > 0.00009, so the result is 1000.
            float subPrice = currentSalePrice - requestPrice;//买呗第五档买  第五档-委托价
            float subPrice2 = averageCJPrice - requestPrice;//买呗均价买  均价-委托价
            if (subPrice > 0.00009f || (subPrice2 > 0.00009f && averageCJPrice != 0)) {
                //刷新时间间隔1秒
                return 1000;
            } else if ((subPrice <= 0.00009f && subPrice > -0.00009f) || (subPrice2 <= 0.00009f && subPrice2 > -0.00009f && averageCJPrice != 0)) {
                lastestCJ = stockRecord.HQRecord.currentCJ;
                if (lastestCJ > 0) {
                    return 1000;
                }
            }
        }
        return 0;
    }

    /**
     * 查找并删除撤单请求
     *
     * @param reqno
     * @return 是否所有请求已经返回
     */
    private boolean removeCdRequest(int reqno) {
        // Only the first match found from the end is removed, so if a request number appears
        // twice, one copy remains pending.
        for (int i = pendingCodes.size() - 1; i >= 0; i--) {
            if (reqno == pendingCodes.get(i)) {
                pendingCodes.remove(i);
                PbLog.d("CDALL", "cd is back. reqNo:" + reqno);
                break;
            }
        }
        // Returns true only when every cancel request in the batch has been answered. An unknown
        // reqno still returns true if the list is already empty.
        return pendingCodes.size() == 0;
    }

    private void scanTrendForCodes(ArrayList<PbCodeInfo> codeInfos) {
        // View index 4 is the view holding selfView, which is refreshed on every scan whatever the
        // quote result.
        if (currentViewIndex == 4) {
            if (selfView != null) {
                selfView.updateData();
            }
        }
        // A fresh record is filled, so currentStockRecord is replaced only when the quote lookup
        // succeeds.
        PbStockRecord newStockRecord = new PbStockRecord();
        if (currentCodeInfo != null
                && PbHQDataManager.getInstance().getHQData(newStockRecord, currentCodeInfo.MarketID,
                currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
            currentStockRecord = newStockRecord;
            refreshPriceViews();

            updateHQView("", false);
            updateChiCang(false);
            refreshFiveView();

            PbStockRecord compareStockRecord = new PbStockRecord();

            JSONObject trade;
            String contractId, marketStr;
            int marketId;
            PbCodeInfo codeInfo;

            // holdStockArray must be non-null here, because it is not checked. The loop stops at
            // the first holding that needs a refresh and schedules that holding's delay.
            for (int i = 0; i < holdStockArray.size(); i++) {
                trade = (JSONObject) holdStockArray.get(i);
                marketStr = trade.getAsString("54");
                contractId = trade.getAsString("63");
                marketId = PbTradeData.GetHQMarketFromTradeMarket(marketStr, contractId);
                long isRefreshTime = -1;
                // The scan runs backwards so that removing the matched entry does not shift the
                // indexes still to be visited. Each codeInfo is used for at most one holding. The
                // caller's list is modified.
                for (int j = codeInfos.size() - 1; j >= 0; j--) {
                    codeInfo = codeInfos.get(j);
                    if (codeInfo != null && codeInfo.MarketID == marketId && codeInfo.ContractID.equalsIgnoreCase
                            (contractId)) {

                        // The return value is not checked. On failure, compareStockRecord keeps
                        // whatever data the previous holding left in it.
                        PbHQDataManager.getInstance().getHQData(compareStockRecord, (short) marketId, contractId,
                                codeInfo.GroupFlag);
                        isRefreshTime = computeRefreshDelay(trade, compareStockRecord);
                        //移除已经扫描了的codeinfo
                        codeInfos.remove(j);
                        break;
                    }
                }
                // 若需要刷新 使用时间  停止扫描
                if (isRefreshTime > 0) {
                    lastRefreshTime = isRefreshTime;
                    startAutoRefresh();
                    return;
                }
            }
        }
    }

    public static PbQHOrderCountKeyBoard accessSetCountKeyBoard(PbQQTradeOrderFragment fragment, PbQHOrderCountKeyBoard keyBoard) {
        fragment.countKeyBoard = keyBoard;
        return keyBoard;
    }

    public static Activity accessGetContextActivity(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbCodeInfo accessGetCurrentCodeInfo(PbQQTradeOrderFragment fragment) {
        return fragment.currentCodeInfo;
    }
}
