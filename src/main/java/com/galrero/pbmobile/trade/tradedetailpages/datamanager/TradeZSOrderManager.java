/*
 * Holds the state of one order page and turns it into trade, quote and condition-order requests. A
 * contract is picked through updateOptionDataForResume or requestHQPushData. Its quote lands in
 * mOptionData, from the quote cache via getQHStockHQData or from the name table via setStockData,
 * and refreshDWBZJ then reads mDWBZJ and the minimum price step from the account's tradable list.
 * The price label chosen on the keyboard sets marketType and mSellWTPriceMode, which getSJType,
 * requestWT and requestKMSL turn into order parameters; requestWT sends large quantities as
 * several orders on mWorkerThread. The stop helpers combine the view holder's fields with
 * m2Key3CheckModule, and requestYunZSKC packs them into a JSON condition order posted through
 * PbBindAccountManager.
 */
package com.galrero.pbmobile.trade.tradedetailpages.datamanager;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeZSOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnFOKFAKChangeListener;
import com.galrero.pbmobile.trade.tradedetailpages.interfaces.OnHandlerMsgListener;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeZSOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbmobile.trade.yun.PbYunJYManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeOrderParam;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Registered on a TradeDetailHandler by setHandler; of the listener callbacks, only
 * onPreProcessMsg has a body.
 */
public class TradeZSOrderManager implements OnHandlerMsgListener {
    /**
     * Both are set once in the constructor and passed to the Request_WT, Request_KMSL,
     * Request_Money and HQSubscribe calls made here.
     */
    private int cid, moduleId;
    private static volatile TradeZSOrderManager instance;
    /**
     * Holds the last request ids by slot: 1 for the quote subscription, 5 for a single order, and
     * 6 and 8 for the two KMSL queries. Of its 20 slots, only these four are written in this
     * class.
     */
    public int[] mRequestCode;
    public char mMMLB, mKPBZ;//买卖类别，开平标志
    /**
     * Maps each split-order request id to the quantity string sent under it. A null key is present
     * while a split batch is still going out; see executeSplitOrders.
     */
    public HashMap<Integer, String> mWTRequestCodeArray;
    public ArrayList<Integer> mKJFSRequestCodeArray;
    /**
     * Parsed from the matching tradable item's strDWBZJ by refreshDWBZJ; it is 0 when no contract
     * is loaded or no item matches.
     */
    public float mDWBZJ;
    public int[] mKMSL;
    public JSONObject mMoney;
    /**
     * All three records are created in initData if still null; this class does not fill them.
     */
    public PbTradeLocalRecord mTradeRecordZDWT, mTradeRecordZDWTPC, mTradeRecordZDWTPJ;
    /**
     * Both lists are cleared at the start of each requestWT; they are not filled in this class.
     */
    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<String> mTradeWTSLArray;
    /**
     * Set to "1" in initData and sent with orders, KMSL queries and the GetGDZHFromMarket lookup.
     */
    public String mTbbz;
    /**
     * Created lazily by postToSingleThread the first time it is needed.
     */
    private ExecutorService singleThreadExecutor;
    /**
     * Supplied by the constructor; executeSplitOrders runs the split loop on it, so it must be
     * non-null before a split order is sent.
     */
    public ExecutorService mWorkerThread;
    /**
     * Records the quantity of the last single order; split batches leave it unchanged.
     */
    public String mCurrentWTSL;
    public boolean mIsWTCDSucess;
    /**
     * Price string copied into each order record and request; it is set by callers, not by this
     * class.
     */
    public String mWTPrice;
    /**
     * Holds 1 when the saved QHOrderUiStyle is 1 and 0 for any other value; see getTradeSettings.
     */
    public int mKeysMode = 0;
    /**
     * A value of 0 selects the buy direction and 1 the sell direction in the stop helpers and the
     * condition order; it is changed through setOrderMode.
     */
    public int m2Key3CheckModule = 0;
    public boolean mbTradeModeAuto = false;
    /**
     * Holds the page contract and its quote record. Most requests and price helpers return early,
     * or give an empty string, while mOptionData is null.
     */
    public PbCodeInfo mOptionCodeInfo = null;
    public PbStockRecord mOptionData = null;
    private TradeDetailHandler handler;
    public List<PbTradeZJRecord> m_ZJDataList = new ArrayList<>();
    /**
     * Both flags feed PbTradeOrderParam.getPriceParam to derive jglb, yxq and cjlx. They are
     * cleared when a preset price type disables them, and after an order sent with checkFOKFAK.
     */
    public boolean mbFok = false;
    public boolean mbFak = false;
    public boolean mIsJC = false;
    /**
     * Last label picked by getMCurrentKJBJContent; it is empty when the position fell past the
     * table.
     */
    public String mCurrentKJBJContent = "";
    /**
     * Holds -1 for a typed price, a value taken from the market's PbQqSJPopWindow mode table, or
     * the saved DefaultOrderMode_QH. getOrderPrice resolves modes 0 to 4 from quote fields.
     */
    public int mSellWTPriceMode = -1;
    /**
     * Loaded from DefaultOrderMode_CHAOYI_QH. When true, getOrderPrice moves the quote price with
     * getPriceByStep, and setPriceEditContent suffixes the label.
     */
    public boolean mbIsChaoYiUse = false;
    public String mSJPrice;
    public int mStatusPC = 0;
    public int mStatusInCC = 0;
    /**
     * refreshDWBZJ resets mMinPriceStep to 0.01 and mStrMinStep to "" before its lookup, so these
     * values remain when no tradable item matches.
     */
    public float mMinPriceStep = 0.01f;
    public String mStrMinStep = "";
    /**
     * Decimal places passed to getPriceByStep; nothing in this class changes it from 2.
     */
    public int mPriceDotLen = 2;
    /**
     * Returned by getTradeAmountChangeNum; read from DefaultOrderCount_AddNum_QH with a default of
     * 1.
     */
    public int mAmountChangeNum = 1;
    /**
     * Market code chosen by setPriceEditContent or getMarket, which getMCurrentKJBJContent uses to
     * pick a label table. It starts at 2, so the SH tables are used until one of those methods
     * runs.
     */
    private int marketType = 2;

    /**
     * mSearchResultList is read by getRawSearchResult and filled by callers; mSearchStockList is
     * built by initSearchStockList.
     */
    public ArrayList<PbStockSearchDataItem> mSearchResultList = new ArrayList<>();
    public ArrayList<PbStockSearchDataItem> mSearchStockList = new ArrayList<>();
    public boolean mbKJFSRuning = false;
    public boolean mIsWTBack = true;
    public boolean mbInitInputAmount = false;

    private OnFOKFAKChangeListener fokfakListener;

    /**
     * initData runs first, so the collections exist and the saved settings are read before cid,
     * moduleId and the worker executor are stored.
     */
    public TradeZSOrderManager(int cid, int moduleId, ExecutorService mWorkerThread) {
        initData();
        this.cid = cid;
        this.moduleId = moduleId;
        this.mWorkerThread = mWorkerThread;
    }

    /**
     * Allocates the request-id array, the maps and the lists, fixes mTbbz to "1" and reads the
     * saved order settings. The null checks keep any local record that already exists.
     */
    private void initData() {
        mRequestCode = new int[20];
        mWTRequestCodeArray = new HashMap<>();
        mKJFSRequestCodeArray = new ArrayList<>();
        mKMSL = new int[4];
        mMoney = new JSONObject();
        if (mTradeRecordZDWTPC == null)
            mTradeRecordZDWTPC = new PbTradeLocalRecord();
        if (mTradeRecordZDWTPJ == null)
            mTradeRecordZDWTPJ = new PbTradeLocalRecord();
        if (mTradeRecordZDWT == null)
            mTradeRecordZDWT = new PbTradeLocalRecord();
        mTradeWTBHArray = new ArrayList<>();
        mTradeWTSLArray = new ArrayList<>();
        mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "trade data manager init. tbbz:" + mTbbz);
        getTradeSettings();
    }

    /**
     * Reads three values from MySettingConfig: the UI style, whose default comes from
     * PbGlobalData; the amount step; and the auto flag. Any saved style other than 1 sets
     * mKeysMode to 0, so a saved 2 gives 0.
     */
    public void getTradeSettings() {
        int mode = PbGlobalData.getInstance().getDefaultQhTradeMode();
        if (PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QHOrderUiStyle", mode) == 1) {
            mKeysMode = 1;
        } else {
            mKeysMode = 0;
        }
        mAmountChangeNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_AddNum_QH", 1);
        mbTradeModeAuto = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_AUTO_STORAGE_SET_QH", false);
    }

    /**
     * Stores the handler and registers this object as its listener. getYunTradeTjdNum and
     * getYunTradeZszyNum pass the same handler to PbYunJYManager.
     */
    public void setHandler(TradeDetailHandler handler) {
        this.handler = handler;
        this.handler.addOnMsgListeners(this, 0);
    }

    /**
     * Fills data from the cached quote for the code's market and contract, passing its GroupFlag.
     * It returns false without a lookup when data is null, the market is 0 or the code is empty.
     */
    public boolean getQHStockHQData(PbStockRecord data, PbCodeInfo cdInfo, boolean transNewestReq) {
        short recordMarket = cdInfo.MarketID;
        String recordCode = cdInfo.ContractID;
        if (data == null || recordMarket == 0 || recordCode == null || recordCode.isEmpty())
            return false;
        return PbHQDataManager.getInstance().getHQData(data, recordMarket, recordCode, cdInfo.GroupFlag);
    }

    /**
     * Makes the same checks as the PbCodeInfo overload but passes 0 as the group flag.
     */
    public boolean getQHStockHQData(PbStockRecord data, short recordMarket, String recordCode, boolean transNewestReq) {
        if (data == null || recordMarket == 0 || recordCode == null || recordCode.isEmpty())
            return false;
        return PbHQDataManager.getInstance().getHQData(data, recordMarket, recordCode, 0);
    }

    /**
     * Takes the globally current contract if one is set, otherwise keeps the previous one. A
     * contract whose attribute is not STOCK_NORMAL clears mOptionCodeInfo and returns, leaving
     * mOptionData as it was. With a cached quote, that quote becomes mOptionData. Either way the
     * contract is then subscribed, mDWBZJ is refreshed and the holder's amount is reset, in that
     * order, because refreshDWBZJ reads mOptionData.
     */
    public void updateOptionDataForResume(PbTradeZSOrderViewHolder holder) {
        if (PbGlobalData.getInstance().getCurrentOption() != null)
            mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        if (mOptionCodeInfo != null && PbHQDefine.STOCK_ATTR.STOCK_NORMAL != PbDataTools.getStockAttr("", mOptionCodeInfo.ContractID)) {
            mOptionCodeInfo = null;
            return;
        }
        if (mOptionCodeInfo != null) {
            PbStockRecord optionData = new PbStockRecord();
            if (getQHStockHQData(optionData, mOptionCodeInfo, false)) {
                mOptionData = optionData;
                requestHQPushData(mOptionCodeInfo, null);
                refreshDWBZJ();
                holder.initKMSLAmount();
            } else {
                // setStockData repeats the cache lookup, which fails again here. It therefore
                // takes the name-table path and may leave mOptionData null, in which case
                // refreshDWBZJ keeps its defaults.
                setStockData(mOptionCodeInfo);
                requestHQPushData(mOptionCodeInfo, null);
                refreshDWBZJ();
                holder.initKMSLAmount();
            }

        }
    }

    /**
     * Only acts when no quote is cached. It then fills mOptionData from the name-table row with
     * the same market and code, then adds the market code and group trading fields. If nothing
     * matches, mOptionData is left null and it returns.
     */
    public void setStockData(PbCodeInfo stock) {
        if (stock == null)
            return;
        PbStockRecord recordTemp = new PbStockRecord();
        if (this.getQHStockHQData(recordTemp, stock, false) == false) {
            //行情数据未取到时，从码表中查找合约
            mOptionData = null;
            // Scans the market's name table in order. The contract code is compared ignoring case,
            // and the first hit ends the scan.
            ArrayList<PbNameTableItem> nameTableArray = PbHQDataManager.getInstance().getNameTableArray(stock.MarketID);
            if (nameTableArray != null) {
                int nameTableSize = nameTableArray.size();
                for (int i = 0; i < nameTableSize; i++) {
                    PbNameTableItem item = nameTableArray.get(i);
                    if ((null != item) && item.MarketID == stock.MarketID) {
                        if (stock.ContractID.equalsIgnoreCase(item.ContractID)) {
                            // Reuses the empty record from the failed lookup and copies the table
                            // row's fields into it.
                            mOptionData = recordTemp;
                            mOptionData.PriceDecimal = item.PriceDecimal;
                            mOptionData.PriceRate = item.PriceRate;
                            mOptionData.VolUnit = item.VolUnit;
                            mOptionData.ContractName = item.ContractName;
                            mOptionData.ContractID = item.ContractID;
                            mOptionData.MarketID = item.MarketID;
                            mOptionData.GroupCode = item.GroupCode;
                            mOptionData.GroupOffset = item.GroupOffset;
                            mOptionData.ExchContractID = item.ExchContractID;
                            mOptionData.GroupOffset = item.GroupOffset;
                            mOptionData.GroupFlag = item.GroupFlag;
                            break;
                        }
                    }
                }
            }
            if (null == mOptionData) {
                return;
            }

            // Market code and group trading fields are added after a match. A missing group record
            // only logs, leaving TradeFields, Start and End unset.
            PbGroupInfoRecord pbGroupInfoRecord = PbHQDataManager.getInstance().searchMarketGroupInfo(mOptionData.MarketID, mOptionData.ContractID);
            PbMarketInfoRecord marketInfoRecord = PbHQDataManager.getInstance().getMarketInfoByMarket(mOptionData.MarketID);
            if (marketInfoRecord != null) {
                mOptionData.MarketCode = marketInfoRecord.Code;
            }

            if (pbGroupInfoRecord != null) {
                mOptionData.TradeFields = pbGroupInfoRecord.TradeFields;
                // Copies four elements of the group record's Start and End arrays into the quote
                // record.
                PbSTD.memcpy(mOptionData.Start, pbGroupInfoRecord.Start, 4);
                PbSTD.memcpy(mOptionData.End, pbGroupInfoRecord.End, 4);
                mOptionData.GroupFlag = pbGroupInfoRecord.Flag;
            } else {
                PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + mOptionData.HQRecord.MarketID +
                        ",code=" + mOptionData.HQRecord.ContractID);
            }
        }
    }

    /**
     * Maps the chosen price label to a price mode for the current market and writes the label into
     * the price box. It then enables or disables FOK/FAK and the price step buttons to match.
     * Nothing changes when no contract is set.
     */
    public void setPriceEditContent(String value, EditText editText, PbTradeOrderCodePriceKeyBoard orderPriceKeyBoard, PbTradeZSOrderViewHolder holder) {

        if (mOptionCodeInfo == null) {
            return;
        }

        // If none of these checks match, marketType keeps its earlier value. For an earlier 8 or 9
        // no branch below runs, and mSellWTPriceMode stays as it was.
        if (PbDataTools.isMarketIdSZGPQQ(mOptionCodeInfo.MarketID)) {
            marketType = 3;
        } else if (PbDataTools.isMarketIdSHGPQQ(mOptionCodeInfo.MarketID)) {
            marketType = 2;
        } else if (PbDataTools.isMarketIdSHFE(mOptionCodeInfo.MarketID)) {
            marketType = 4;
        } else if (PbDataTools.isMarketIdDCE(mOptionCodeInfo.MarketID)) {
            marketType = 5;
        } else if (PbDataTools.isMarketIdCZCE(mOptionCodeInfo.MarketID)) {
            if (PbDataTools.isMarketIdCZCE_QHQQ(mOptionCodeInfo.MarketID)) {
                marketType = 14;
            } else {
                marketType = 6;
            }
        } else if (PbDataTools.isMarketIdTALSAZA(mOptionCodeInfo.MarketID)) {
            marketType = 7;
        } else if (PbDataTools.isMarketIdINE(mOptionCodeInfo.MarketID)) {
            marketType = 10;
        }

        // Each branch looks the label up in that market's type table and takes the mode at the
        // same index; for example, a label at index 6 of sKjbjTypesSH gives sKjbjModeSH[6]. An
        // empty label, or one not in the table, gives -1, meaning a typed price.
        if (marketType == 3) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, value);
            if (value.isEmpty() || index < 0) {
                mSellWTPriceMode = -1;
            } else
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[index];
        } else if (marketType == 2) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, value);
            if (value.isEmpty() || index < 0) {
                mSellWTPriceMode = -1;
            } else
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[index];
        } else if (marketType == 4) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHQH, value);
            if (value.isEmpty() || index < 0) {
                mSellWTPriceMode = -1;
            } else
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[index];
        } else if (marketType == 5) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesDLQH, value);
            if (value.isEmpty() || index < 0) {
                mSellWTPriceMode = -1;
            } else
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[index];
        } else if (marketType == 6) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQH, value);
            if (value.isEmpty() || index < 0) {
                mSellWTPriceMode = -1;
            } else
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[index];
        } else if (marketType == 14) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZZQHQQ, value);
            if (value.isEmpty() || index < 0) {
                mSellWTPriceMode = -1;
            } else
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQHQQ[index];
        } else if (marketType == 7) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesZJQH, value);
            if (value.isEmpty() || index < 0) {
                mSellWTPriceMode = -1;
            } else
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[index];
        } else if (marketType == 10) {
            int index = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSHNYZX, value);
            if (value.isEmpty() || index < 0) {
                mSellWTPriceMode = -1;
            } else
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[index];
        }

        // For a preset price type, replaces the last character of the market's own label with
        // the surplus-tick suffix.
        if (mbIsChaoYiUse && mSellWTPriceMode >= 0 && !value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            value += "超一";
        }
        editText.setText(value);
        // A typed price (-1), modes 0 to 4, or the surplus flag keep FOK/FAK and the price step
        // buttons usable and clear the keyboard's list selection. Any other mode clears both
        // flags, shows them as off and disables those controls.
        if (mSellWTPriceMode == -1 || mSellWTPriceMode == 0 || mSellWTPriceMode == 1 ||
                mSellWTPriceMode == 2 || mSellWTPriceMode == 3 || mSellWTPriceMode == 4 || mbIsChaoYiUse) {
            if (orderPriceKeyBoard != null) {
                orderPriceKeyBoard.setFOKFAKEnabled(true);
                orderPriceKeyBoard.setSJListAdapterSelectIndex(-1);
            }
            holder.setPriceAddAndMinusBtnEnable(true);
        } else {
            mbFok = false;
            mbFak = false;
            holder.showFOK(mbFok, orderPriceKeyBoard);
            holder.showFAK(mbFak, orderPriceKeyBoard);
            if (orderPriceKeyBoard != null)
                orderPriceKeyBoard.setFOKFAKEnabled(false);
            holder.setPriceAddAndMinusBtnEnable(false);
        }
        // With the surplus flag on, modes 0 to 4 also turn off the keyboard's ChaoYi switch.
        if ((mSellWTPriceMode == 0 || mSellWTPriceMode == 1 || mSellWTPriceMode == 2 ||
                mSellWTPriceMode == 3 || mSellWTPriceMode == 4) && mbIsChaoYiUse) {
            if (orderPriceKeyBoard != null)
                orderPriceKeyBoard.setChaoYiEnable(false);
        }
    }

    /**
     * The fields are reset first, so every early return leaves the defaults. The method then finds
     * the first tradable item whose hqCode and trade market both match, ignoring case, and takes
     * its strDWBZJ and strMinPrice.
     */
    public void refreshDWBZJ() {
        mDWBZJ = 0;
        mMinPriceStep = 0.01f;
        mStrMinStep = "";
        if (null == mOptionData) {
            return;
        }
        String sTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == mTradeData) {
            return;
        }
        ArrayList<PbTradeDataItem> sOptionList = mTradeData.getCanTradeOptionList();
        if (null != sOptionList && sOptionList.size() > 0) {
            for (PbTradeDataItem item : sOptionList) {
                if (item.hqCode.equalsIgnoreCase(mOptionData.ContractID)
                        && item.tradeMarket.equalsIgnoreCase(sTradeMarket)) {
                    mDWBZJ = PbSTD.StringToValue(item.strDWBZJ);
                    mMinPriceStep = PbSTD.StringToValue(item.strMinPrice);
                    // mMinPriceStep holds the parsed number used by getPriceByStep, while
                    // mStrMinStep keeps the string form returned by getMinStep.
                    mStrMinStep = PbSTD.subZeroAndDot(item.strMinPrice);
                    return;
                }
            }
        }
    }

    /**
     * The position counts within the list from getMarket, which skips table entries 0 to 4, so 5
     * is added to reach the table index: position 0 reads entry 5. A position past the end clears
     * the label and keeps mSellWTPriceMode. An unknown marketType returns the previous label
     * unchanged. A negative position below -5 would index before the table.
     */
    public String getMCurrentKJBJContent(int position) {
        if (marketType == 3) {
            position = position + 5;
            if (position >= PbQqSJPopWindow.sKjbjModeSZ.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZ[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZ[position];
            }
        } else if (marketType == 2) {
            position = position + 5;
            if (position >= PbQqSJPopWindow.sKjbjModeSH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSH[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSH[position];
            }
        } else if (marketType == 4) {
            position = position + 5;
            if (position >= PbQqSJPopWindow.sKjbjModeSHQH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHQH[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHQH[position];
            }
        } else if (marketType == 5) {
            position = position + 5;
            if (position >= PbQqSJPopWindow.sKjbjModeDLQH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeDLQH[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesDLQH[position];
            }
        } else if (marketType == 6) {
            position = position + 5;
            if (position >= PbQqSJPopWindow.sKjbjModeZZQH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQH[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZZQH[position];
            }
        } else if (marketType == 14) {
            position = position + 5;
            if (position >= PbQqSJPopWindow.sKjbjModeZZQHQQ.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZZQHQQ[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZZQHQQ[position];
            }
        } else if (marketType == 7) {
            position = position + 5;
            if (position >= PbQqSJPopWindow.sKjbjModeZJQH.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeZJQH[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesZJQH[position];
            }
        } else if (marketType == 8) {
            position = position + 5;
            if (position >= PbQqSJPopWindow.sKjbjModeSHZQ.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHZQ[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHZQ[position];
            }
        } else if (marketType == 9) {
            position = position + 5;
            if (position >= PbQqSJPopWindow.sKjbjModeSZZQ.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSZZQ[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSZZQ[position];
            }
        } else if (marketType == 10) {
            position = position + 5;
            if (position >= PbQqSJPopWindow.sKjbjModeSHNYZX.length) {
                mCurrentKJBJContent = "";
            } else {
                mSellWTPriceMode = PbQqSJPopWindow.sKjbjModeSHNYZX[position];
                mCurrentKJBJContent = PbQqSJPopWindow.sKjbjTypesSHNYZX[position];
            }
        }
        return mCurrentKJBJContent;
    }

    public void setFokfakListener(OnFOKFAKChangeListener fokfakListener) {
        this.fokfakListener = fokfakListener;
    }

    public void resetFOKFAKStatus() {
        mbFak = false;
        mbFok = false;
    }

    /**
     * Converts the quote contract to the trade code through the current trade data. It returns
     * null when there is no trade data or no contract.
     */
    public String getTradeStockCode() {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null || mOptionData == null) {
            return null;
        }
        return PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
    }

    /**
     * Converts MarketID and GroupOffset to the trade market code, and needs no trade data.
     */
    public String getTradeMarketCode() {
        if (null == mOptionData) {
            return null;
        }
        return PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
    }

    /**
     * Sends an order for mOptionData with the typed quantity. The record is built before the
     * connection and tradability checks; if either check fails, the method returns with no request
     * and no progress shown. When checkFOKFAK is set, the FOK/FAK flags are cleared after sending,
     * so they apply to this order alone.
     */
    public void requestWT(boolean checkFOKFAK, String sEntrustNum, PbTradeZSOrderFragment fragment) {
        if (null == mOptionData) {
            return;
        }
        // Clears the per-order number and quantity lists left from a previous order.
        if (mTradeWTBHArray != null) {
            mTradeWTBHArray.clear();
        }
        if (mTradeWTSLArray != null) {
            mTradeWTSLArray.clear();
        }
        String sTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        String sTradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
        String sGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(sTradeMarket, mTbbz);
        String sXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(sTradeMarket);
        // The price mode and the FOK/FAK flags decide jglb, yxq and cjlx, which are sent as they
        // come.
        PbTradeOrderParam tradeOrderParam = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char jglb = tradeOrderParam.jglb;
        char yxq = tradeOrderParam.yxq;
        char cjlx = tradeOrderParam.cjlx;

        // wtsl drives the split decision and the split sizes, while a single order sends
        // sEntrustNum as typed.
        int wtsl = PbSTD.StringToInt(sEntrustNum);
        PbTradeLocalRecord record = new PbTradeLocalRecord();
        record.mMarketCode = sTradeMarket;
        record.mStockCode = sTradeCode;
        record.mGDZH = sGDZH;
        record.mXWH = sXWH;
        record.mMMLB = mMMLB;
        record.mKPBZ = mKPBZ;
        record.mWTSL = sEntrustNum; //委托数量
        record.mWTPrice = mWTPrice; //委托价格
        record.mSJType = getSJType(); //市价类型
        record.mBDFlag = 0;
        record.mTBBZ = mTbbz;

        if (!wtPrehandleTradeConnected()) {
            return;
        }

        if (!checkContractTradable(record.mStockCode)) {
            return;
        }

        int maxNum = 0;
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            boolean bOpen = false;
            // A jglb of '2' passes true as getMaxOrderNum's bOpen flag; any other value passes
            // false.
            if (jglb == '2') {
                bOpen = true;
            }
            maxNum = tradeData.getMaxOrderNum(sTradeMarket, sTradeCode, bOpen);
        }
        // With limit 10 and quantity 8, one order goes out; with limit 10 and quantity 25, the
        // orders are 10, 10 and 5. A limit of 0 or less sends one order whatever the quantity.
        if (maxNum <= 0 || maxNum >= wtsl) {
            //不超过单笔委托数量，直接发送委托
            mRequestCode[5] = PbJYDataManager.getInstance().Request_WT(-1, cid, moduleId, sTradeMarket,
                    sTradeCode, mMMLB, mKPBZ,
                    sEntrustNum, mWTPrice, sGDZH, sXWH, 0,
                    getSJType(), jglb, yxq, cjlx, '1', "0", mTbbz, "6");
            // Only the single-order path records mCurrentWTSL.
            mCurrentWTSL = sEntrustNum;
            // Both paths save the quantity as the default quick-trade amount.
            PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(PbSTD.StringToInt(sEntrustNum));
            if (fragment != null) {
                fragment.showProgress();
            }
        } else {
            //超过单笔委托数量，按照多笔委托发送
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new HashMap<>();
            }
            // A fresh map is used for each batch so keys from an earlier split batch cannot be
            // matched against replies from this one.
            mWTRequestCodeArray = new HashMap<>();
            // executeSplitOrders returns before the orders go out, so the progress shown next
            // starts while pieces are still being sent.
            executeSplitOrders(mWTRequestCodeArray, wtsl, maxNum, record, jglb, yxq, cjlx, '1', "0", "6");
            PbTradeOrderDefaultCountUtil.saveDefaultQuickTradeAmount(wtsl);
            if (fragment != null) {
                fragment.showProgress();
            }
        }
        if (checkFOKFAK) {
            resetFOKFAKStatus();
            if (fragment != null) {
                fragment.invalidateFAKFOK();
            }
        }
    }

    /**
     * Queries two quantities through Request_KMSL, passing '0' for the first and '1' for the
     * second after the trade code, and stores the ids in slots 6 and 8. It needs current trade
     * data with a login and a non-null optionData. mOptionData must also be set, because the trade
     * code reads its ExchContractID.
     */
    public void requestKMSL(String shumuL1, String shumuL2, PbStockRecord optionData, char fzlx) {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        if (!PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            return;
        }
        if (optionData == null)
            return;
        String sTradeMarket = PbTradeData.GetTradeMarketFromHQMarket(optionData.MarketID, optionData.GroupOffset);
        String sGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(sTradeMarket, mTbbz);
        String sXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(sTradeMarket);
        PbTradeOrderParam tradeOrderParam = PbTradeOrderParam.getPriceParam(mSellWTPriceMode, mbFok, mbFak);
        char jglb = tradeOrderParam.jglb;
        char yxq = tradeOrderParam.yxq;
        char cjlx = tradeOrderParam.cjlx;
        String sTradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(optionData.ContractID, mOptionData.ExchContractID, optionData.MarketID);
        // This is parsed as (not "0" and not "----") or fzlx '1'. So an input of "0" with fzlx '0'
        // skips the query, while fzlx '1' sends it even for "0".
        if (!shumuL1.equalsIgnoreCase("0") && !shumuL1.equalsIgnoreCase("----") || fzlx == '1') {
            mRequestCode[6] = PbJYDataManager.getInstance().Request_KMSL(-1, cid, moduleId, sTradeMarket,
                    sTradeCode, '0', '0',
                    shumuL1, sGDZH, sXWH, 0, fzlx,
                    jglb, yxq, cjlx, null, mTbbz);
        }
        if (!shumuL2.equalsIgnoreCase("0") && !shumuL2.equalsIgnoreCase("----") || fzlx == '1') {
            mRequestCode[8] = PbJYDataManager.getInstance().Request_KMSL(-1, cid, moduleId, sTradeMarket,
                    sTradeCode, '1', '0',
                    shumuL2, sGDZH, sXWH, 0, fzlx,
                    jglb, yxq, cjlx, null, mTbbz);
        }
    }

    /**
     * Asks for account money with empty filters; updateZJData later copies the result into mMoney.
     */
    public void requestZJ() {
        PbJYDataManager.getInstance().Request_Money(-1, cid, moduleId, "", "");
    }

    /**
     * Replaces mMoney with the current trade data's money object, so current trade data must
     * exist.
     */
    public void updateZJData() {
        if (mMoney == null)
            mMoney = new JSONObject();
        mMoney = PbJYDataManager.getInstance().getCurrentTradeData().GetMoney();

    }

    /**
     * Converts the current price mode into the type char stored in record.mSJType and sent with
     * each order.
     */
    public char getSJType() {
        return PbTradeOrderParam.getQhShwtType(mSellWTPriceMode);
    }

    /**
     * Works out the order price from the current mode. For a typed price without the surplus flag,
     * it returns the edit box text. With the flag, modes 0 and 2 take a quote field by side (73,
     * else 72, for a buy; 72, else 73, for a sell), and mode 1 takes field 5, else 73; each is
     * then moved by getPriceByStep. With the flag, other modes give "". Without it, modes 0 to 4
     * read quote fields directly, and other modes give "".
     */
    private String getOrderPrice(EditText editText, Boolean isBuy) {
        if (null == mOptionData) {
            return "";
        }
        String price = "";
        if (mSellWTPriceMode == -1 || mbIsChaoYiUse) {
            if (mbIsChaoYiUse) {
                if (mSellWTPriceMode == 0 || mSellWTPriceMode == 2) {
                    if (isBuy) {
                        price = PbViewTools.getStringByFieldID(mOptionData, 73);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(mOptionData, 72);
                        }
                        price = PbViewTools.getPriceByStep(price, mMinPriceStep, true, mPriceDotLen);
                    } else {
                        price = PbViewTools.getStringByFieldID(mOptionData, 72);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(mOptionData, 73);
                        }
                        price = PbViewTools.getPriceByStep(price, mMinPriceStep, false, mPriceDotLen);
                    }
                } else if (mSellWTPriceMode == 1) {
                    String begin;
                    begin = PbViewTools.getStringByFieldID(mOptionData, 5);
                    if (begin.isEmpty()) {
                        begin = PbViewTools.getStringByFieldID(mOptionData, 73);
                    }
                    if (isBuy) {
                        price = PbViewTools.getPriceByStep(begin, mMinPriceStep, true, mPriceDotLen);
                    } else {
                        price = PbViewTools.getPriceByStep(begin, mMinPriceStep, false, mPriceDotLen);
                    }
                }
            } else {
                price = editText.getText().toString();
            }
        } else {
            switch (mSellWTPriceMode) {
                case 0:
                case 2:
                    price = editText.getText().toString();
                    if (isBuy) {
                        price = PbViewTools.getStringByFieldID(mOptionData, 73);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(mOptionData, 72);
                        }
                    } else {
                        price = PbViewTools.getStringByFieldID(mOptionData, 72);
                        if (price.isEmpty()) {
                            price = PbViewTools.getStringByFieldID(mOptionData, 73);
                        }
                    }
                    break;
                case 1:
                    price = PbViewTools.getStringByFieldID(mOptionData, 5);
                    if (price.isEmpty()) {
                        price = PbViewTools.getStringByFieldID(mOptionData, 73);
                    }
                    break;
                case 3:
                    price = PbViewTools.getStringByFieldID(mOptionData, 70);
                    break;
                case 4:
                    price = PbViewTools.getStringByFieldID(mOptionData, 71);
                    break;
            }
        }
        return price;
    }

    /**
     * Restores mSellWTPriceMode from DefaultOrderMode_QH, defaulting to 0; getSellEntrustPriceMode
     * does the same and also returns the value.
     */
    public void loadEntrustPriceMode() {
        mSellWTPriceMode =
                PbPreferenceEngine.getInstance().getInt(
                        "MySettingConfig",
                        "DefaultOrderMode_QH",
                        0);
    }

    /**
     * Restores the surplus flag from DefaultOrderMode_CHAOYI_QH, defaulting to false.
     */
    public void loadSurplusMode() {
        mbIsChaoYiUse =
                PbPreferenceEngine.getInstance().getBoolean(
                        "MySettingConfig",
                        "DefaultOrderMode_CHAOYI_QH", false);
    }

    /**
     * Resolves a price for a given mode and side from a quote record. Apart from reading the step
     * fields, it changes no page state. useQuanPingSetting selects DefaultQuanPingMode_CHAOYI_QH
     * for mode 0; otherwise DefaultKJFSMode_CHAOYI_QH is used. Unlisted modes return "".
     */
    public String getPriceBySettings(int orderMode, PbStockRecord recordData, char bsFlag, boolean useQuanPingSetting) {
        String price = "";
        switch (orderMode) {
            case 0:
                boolean isChaoYi;
                if (useQuanPingSetting) {
                    isChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultQuanPingMode_CHAOYI_QH", false);
                } else {
                    isChaoYi = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultKJFSMode_CHAOYI_QH", false);
                }
                // The '1' branch matches getOrderPrice's sell path (field 72, step flag false),
                // and the other branch matches its buy path (field 73, step flag true).
                if (bsFlag == '1') {
                    price = PbViewTools.getStringByFieldID(recordData, 72);
                    if (isChaoYi) {
                        price = PbViewTools.getPriceByStep(price, mMinPriceStep, false, mPriceDotLen);
                    }
                } else {
                    price = PbViewTools.getStringByFieldID(recordData, 73);
                    if (isChaoYi) {
                        price = PbViewTools.getPriceByStep(price, mMinPriceStep, true, mPriceDotLen);
                    }
                }
                break;
            case 1:
                price = PbViewTools.getStringByFieldID(recordData, 5);
                break;

            case 2:
                if (bsFlag == '1') {
                    price = PbViewTools.getStringByFieldID(recordData, 73);
                } else
                    price = PbViewTools.getStringByFieldID(recordData, 72);
                break;

            case 3:
                price = PbViewTools.getStringByFieldID(recordData, 70);
                break;

            case 4:
                price = PbViewTools.getStringByFieldID(recordData, 71);
                break;
        }
        return price;
    }

    /**
     * Reads mOptionData directly, so it must be called only after a contract is loaded.
     */
    public boolean hasContractId() {
        return !TextUtils.isEmpty(mOptionData.ContractID);
    }

    /**
     * Returns "" while no contract is loaded; otherwise it returns the string set by refreshDWBZJ,
     * which is also "" when no tradable item matched.
     */
    public String getMinStep() {
        if (mOptionData == null) {
            return "";
        } else {
            return mStrMinStep;
        }
    }

    /**
     * When the trade data's cached search list has entries, mSearchStockList is rebuilt from it,
     * dropping SP contracts. Otherwise the global search array is filtered down to codes the
     * account can trade, and each hit is also added to that cache, so a later call takes the first
     * path. Both paths end in removeUnsupportedStocks.
     */
    public void initSearchStockList() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        ArrayList<PbStockSearchDataItem> searchList = tradeData.getSearchStockList();
        if (searchList != null && searchList.size() > 0) {

            mSearchStockList.clear();
            for (int m = 0; m < searchList.size(); m++) {
                PbStockSearchDataItem tradeDataItem = searchList.get(m);
                if (PbDataTools.isSPContract(tradeDataItem.code)) {
                    continue;
                }
                mSearchStockList.add(tradeDataItem);
            }
        } else {
            ArrayList<PbStockSearchDataItem> searchItemList = null;
            try {
                // If getSearchCodeArray is interrupted, the list stays null and the filter below
                // is skipped.
                searchItemList = PbGlobalData.getInstance().getSearchCodeArray();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ArrayList<PbTradeDataItem> optionArray = tradeData.getCanTradeOptionList();
            if (null != optionArray && !optionArray.isEmpty() && searchItemList != null && !searchItemList.isEmpty()) {
                int searchCount = searchItemList.size();
                boolean bContinue = false;
                // Maps each tradable hqCode, lowercased, to its trade market so the loop can look
                // codes up.
                HashMap<String, String> tmpHM = new HashMap<>();
                for (PbTradeDataItem item : optionArray) {
                    tmpHM.put(item.hqCode.toLowerCase(), item.tradeMarket);
                }
                for (int index = 0; index < searchCount; index++) {
                    PbStockSearchDataItem item = searchItemList.get(index);
                    //排除期权等类型
                    bContinue = false;
                    // An entry matched by any one of these type checks is skipped.
                    if (PbDataTools.isStockQiQuan(item.market)
                            || PbDataTools.isStockIndex(item.market, item.groupFlag)
                            || PbDataTools.isStockBKIndex(item.market, item.groupFlag)
                            || PbDataTools.isStockZQ(item.market, item.groupFlag)
                            || PbDataTools.isStockXH(item.market, item.groupFlag)
                            || PbDataTools.isStockSHGoldXH(item.market, item.groupFlag)
                            || PbDataTools.isStockSHGoldTD(item.market, item.groupFlag)
                            || PbDataTools.isSPContract(item.code)) {
                        bContinue = true;
                    }
                    if (bContinue) {
                        continue;
                    }

                    //判断是否是可交易品种
                    String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(item.market, 0);
                    // Despite its name, tradeCode holds the trade market from tmpHM. An entry is
                    // kept only when that market equals the one derived from its quote market with
                    // group offset 0, so a code listed under another market is dropped.
                    String tradeCode = tmpHM.get(item.code.toLowerCase());

                    if (tradeCode != null && tradeCode.equalsIgnoreCase(tradeMarket)) {
                        tradeData.addStockIntoSearchList(item);
                        mSearchStockList.add(item);
                    }

                }
            }
        }

        removeUnsupportedStocks();
    }

    /**
     * Walks backwards so that remove(index) does not shift entries still to be checked. An entry
     * is removed when isSupportTAS returns 2 for either its uppercased code or its uppercased
     * extcode.
     */
    private void removeUnsupportedStocks() {
        if (null == mSearchStockList) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return;
        }
        int size = mSearchStockList.size();
        PbStockSearchDataItem searchItem = null;
        String hqCode, extCode;
        for (int index = size - 1; index >= 0; index--) {
            searchItem = mSearchStockList.get(index);
            if (null == searchItem) {
                continue;
            }
            hqCode = searchItem.code;
            if (!TextUtils.isEmpty(hqCode)) {
                hqCode = hqCode.toUpperCase();
            }
            extCode = searchItem.extcode;
            if (!TextUtils.isEmpty(extCode)) {
                extCode = extCode.toUpperCase();
            }
            if (tradeData.isSupportTAS(searchItem.tradeMarket, hqCode) == 2 ||
                    tradeData.isSupportTAS(searchItem.tradeMarket, extCode) == 2) {
                mSearchStockList.remove(index);
            }
        }
    }

    /**
     * Builds the selectable price-type labels for a market by skipping table entries 0–4, and sets
     * marketType as a side effect. DCE option markets, and TALSAZA ids 2390 and 2302, get an empty
     * list while marketType is still set.
     */
    public ArrayList<String> getMarket(int marketid) {
        ArrayList<String> list = new ArrayList<>();
        list.clear();
        if (PbDataTools.isMarketIdSHGPQQ(marketid)) {
            marketType = 2;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSH.length; i++) {
                if (i <= 4)
                    continue;
                list.add(PbQqSJPopWindow.sKjbjTypesSH[i]);
            }
        } else if (PbDataTools.isMarketIdSZGPQQ(marketid)) {
            marketType = 3;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSZ.length; i++) {
                if (i <= 4)
                    continue;
                list.add(PbQqSJPopWindow.sKjbjTypesSZ[i]);
            }
        } else if (PbDataTools.isMarketIdSHFE(marketid)) {
            marketType = 4;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHQH.length; i++) {
                if (i <= 4)
                    continue;
                list.add(PbQqSJPopWindow.sKjbjTypesSHQH[i]);
            }
        } else if (PbDataTools.isMarketIdDCE(marketid)) {
            marketType = 5;
            if (!PbDataTools.isMarketIdDCE_QHQQ(marketid)) {
                for (int i = 0; i < PbQqSJPopWindow.sKjbjModeDLQH.length; i++) {
                    if (i <= 4)
                        continue;
                    list.add(PbQqSJPopWindow.sKjbjTypesDLQH[i]);
                }
            }
        } else if (PbDataTools.isMarketIdCZCE(marketid)) {
            if (PbDataTools.isMarketIdCZCE_QHQQ(marketid)) {
                marketType = 14;
                for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesZZQHQQ.length; i++) {
                    if (i <= 4)
                        continue;
                    list.add(PbQqSJPopWindow.sKjbjTypesZZQHQQ[i]);
                }
            } else {
                marketType = 6;
                for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesZZQH.length; i++) {
                    if (i <= 4) {
                        continue;
                    }
                    list.add(PbQqSJPopWindow.sKjbjTypesZZQH[i]);
                }
            }
        } else if (PbDataTools.isMarketIdTALSAZA(marketid)) {
            marketType = 7;
            if (marketid != 2390 && marketid != 2302) {
                for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesZJQH.length; i++) {
                    if (i <= 4)
                        continue;
                    list.add(PbQqSJPopWindow.sKjbjTypesZJQH[i]);
                }
            }
        } else if (marketid == 1000) {
            marketType = 8;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHZQ.length; i++) {
                if (i <= 4)
                    continue;
                list.add(PbQqSJPopWindow.sKjbjTypesSHZQ[i]);
            }
        } else if (marketid == 1001) {
            marketType = 9;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSZZQ.length; i++) {
                if (i <= 4)
                    continue;
                list.add(PbQqSJPopWindow.sKjbjTypesSZZQ[i]);
            }
        } else if (PbDataTools.isMarketIdINE(marketid)) {
            marketType = 10;
            for (int i = 0; i < PbQqSJPopWindow.sKjbjTypesSHNYZX.length; i++) {
                if (i <= 4)
                    continue;
                list.add(PbQqSJPopWindow.sKjbjTypesSHNYZX[i]);
            }
        }
        return list;
    }

    /**
     * Subscribes to quotes for the given extra codes plus the page contract. A non-null pbCodeInfo
     * first replaces mOptionCodeInfo, and the contract is appended to sArray, so a caller's list
     * grows by one on each call. Each entry becomes {"2": market, "3": code} inside array "1", and
     * the returned id goes to mRequestCode[1].
     */
    public void requestHQPushData(PbCodeInfo pbCodeInfo, ArrayList<PbCodeInfo> sArray) {
        PbJSONArray tmpStrArr = new PbJSONArray();
        PbJSONObject reqObject;
        String req = "";
        if (sArray == null)
            sArray = new ArrayList<>();
        if (pbCodeInfo != null) {
            this.mOptionCodeInfo = pbCodeInfo;
        }
        if (this.mOptionCodeInfo != null && this.mOptionCodeInfo.ContractID != null)
            sArray.add(this.mOptionCodeInfo);
        for (int index = 0; index < sArray.size(); index++) {
            PbCodeInfo codeInfo = sArray.get(index);
            reqObject = new PbJSONObject();
            reqObject.put("2", PbSTD.IntToString(codeInfo.MarketID), false);
            reqObject.put("3", codeInfo.ContractID, false);
            tmpStrArr.add(reqObject.getString());
        }
        PbJSONObject json = new PbJSONObject();
        json.put("1", tmpStrArr.getString(), true);
        req = json.toJSONString();
        mRequestCode[1] = PbHQController.getInstance().HQSubscribe(cid, moduleId, 0, req);
    }

    /**
     * An empty trade code shows a non-cancellable alert on the current activity and returns false;
     * the alert's confirm handler does nothing further.
     */
    private boolean checkContractTradable(String contractCode) {
        if (TextUtils.isEmpty(contractCode)) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("该合约暂不支持交易").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", v -> onAlertConfirm(v)).show();
            return false;
        }
        return true;
    }

    private static void onAlertConfirm(View v) {
    }

    /**
     * Returns true when tbbz equals mTbbz ignoring case, and also when tbbz is empty; tbbz must
     * not be null.
     */
    private boolean isSameTbbz(String tbbz) {
        if (!tbbz.equalsIgnoreCase(mTbbz) && !TextUtils.isEmpty(tbbz)) {
            return false;
        }
        return true;
    }

    //以“cid$小写key”的形式拼接键值
    private String makeCidKey(int cid, String key) {
        // For example, cid 3 and key "AbC" give "3$abc".
        return cid + "$" + key.toLowerCase();
    }

    /**
     * Splits totalNum into chunks of at most maxNum and sends one order per chunk, e.g. totalNum
     * 25 with maxNum 10 sends 10, 10 and 5. Each request key is mapped to its chunk size so
     * replies can be matched to quantities; the last key takes the place of the null key that
     * executeSplitOrders adds. maxNum must be positive or the loop never ends; requestWT only
     * comes here when maxNum > 0.
     */
    private void sendSplitOrders(int totalNum, int maxNum, PbTradeLocalRecord record,
                                 char jglb, char yxq, char cjlx, char tj, String bdflag, String reqDataIndex, HashMap arrayRet) {
        int num;
        while (totalNum > 0) {
            if (totalNum > maxNum) {
                num = maxNum;
            } else {
                num = totalNum;
            }
            totalNum -= num;
            String numStr = PbSTD.IntToString(num);
            int reqKey = PbJYDataManager.getInstance().Request_WT(-1, cid, moduleId,
                    record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ,
                    numStr, record.mWTPrice, record.mGDZH, record.mXWH,
                    record.mBDFlag, record.mSJType, jglb, yxq, cjlx, tj, bdflag, record.mTBBZ, reqDataIndex);
            // Replies remove the keys on the main thread, so the map is changed under its lock.
            synchronized (arrayRet) {
                arrayRet.put(reqKey, numStr);
                if (totalNum == 0) {
                    arrayRet.remove(null);
                }
            }
            PbLog.d("CDLOG", " new wt cd:" + reqKey + " size:" + arrayRet.size());
            // The 10 ms pause spaces the requests apart on the worker thread, so the calling
            // thread is not held up.
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the single-thread executor on first use; tasks submitted after that run one at a
     * time, in submit order.
     */
    private void postToSingleThread(final Runnable task) {
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        singleThreadExecutor.submit(task);
    }

    /**
     * Returns at once; the split orders go out on mWorkerThread, so arrayRet fills in after
     * requestWT has returned and a caller must not read it as complete straight away. The null
     * key stands for the pieces not sent yet, so replies that come in between pieces cannot empty
     * the map; it goes with the last piece's key.
     */
    private void executeSplitOrders(final HashMap<Integer, String> arrayRet, final int totalNum, final int maxNum, final PbTradeLocalRecord record,
                                    final char jglb, final char yxq, final char cjlx, final char tj,
                                    final String bdflag, final String reqDataIndex) {
        arrayRet.put(null, null);
        mWorkerThread.execute(()-> sendSplitOrders(totalNum, maxNum, record, jglb, yxq, cjlx, tj, bdflag, reqDataIndex, arrayRet));
    }

    /**
     * Scans the dealt step-option list for the first row whose "54" and "63" values match the
     * market and code, ignoring case, and returns its "244" value as an int. It returns 1 when
     * there is no "data" array or no row matches. getGain and getLoss use the result as perBeishu.
     */
    public int getMSSL(String tradeMarketCode, String tradeContractCode) {
        JSONArray array = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList().get("data");
        int executeMSSL = 1;
        if (array == null) {
            return executeMSSL;
        }
        int count = array.size();
        if (count > 0) {
            JSONObject object = null;
            String tempMarket, tempCode;
            for (int index = 0; index < count; index++) {
                object = (JSONObject) array.get(index);
                tempMarket = object.getAsString("54");
                tempCode = object.getAsString("63");
                if (tempMarket.equalsIgnoreCase(tradeMarketCode) &&
                        tempCode.equalsIgnoreCase(tradeContractCode)) {
                    return PbSTD.StringToInt(object.getAsString("244"));
                }
            }
        }
        return executeMSSL;
    }

    /**
     * True when m2Key3CheckModule is 0, the buy direction in the condition order.
     */
    public boolean isZSOrderModeBuyOpen() {
        return m2Key3CheckModule == 0;
    }

    /**
     * Computes price difference × getMSSL value × quantity, formatted to 2 places; for example, a
     * difference of 2.5 with factor 10 and quantity 3 gives 75.00. The result is empty for the
     * listed modes, with no contract or login, with an empty quantity, or when the difference is
     * "" or "0".
     */
    public String getGain(PbTradeZSOrderViewHolder holder) {
        switch (mSellWTPriceMode) {
            case 5:
            case 6:
            case 7:
            case 9:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                return "";
        }
        if (mOptionData == null) {
            return "";
        }
        String etGainPriceDiff = holder.getEtStopGainPriceDiff().getText().toString();
        String tradeNum = holder.getTradeAmount().getText().toString();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return "";
        }
        if (!PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            return "";
        }
        if (TextUtils.isEmpty(tradeNum)) {
            return "";
        }
        // GroupOffset is passed here, as in the other methods, for the same conversion.
        String tradeMarketCode = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        String tradeContractCode = tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
        int perBeishu = getMSSL(tradeMarketCode, tradeContractCode);
        // Only the exact text "0" is treated as unset, so "0.0" still computes and gives a zero
        // amount.
        if (TextUtils.isEmpty(etGainPriceDiff) || "0".equals(etGainPriceDiff)) {
            return "";
        } else {
            return PbViewTools.getStringByFloatPrice(PbSTD.StringToValue(etGainPriceDiff) * perBeishu * PbSTD.StringToInt(tradeNum) * 1.0f, 2);
        }
    }

    /**
     * Computes the same as getGain but on the stop-loss field; modes 31 and 32 also give an empty
     * result here.
     */
    public String getLoss(PbTradeZSOrderViewHolder holder) {
        switch (mSellWTPriceMode) {
            case 5:
            case 6:
            case 7:
            case 9:
            case 31:
            case 32:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                return "";
        }
        if (mOptionData == null) {
            return "";
        }
        String etLossPriceDiff = holder.getEtStopLossPriceDiff().getText().toString();
        String tradeNum = holder.getTradeAmount().getText().toString();
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return "";
        }
        if (!PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            return "";
        }
        if (TextUtils.isEmpty(tradeNum)) {
            return "";
        }
        String tradeMarketCode = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        String tradeContractCode = tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
        int perBeishu = getMSSL(tradeMarketCode, tradeContractCode);
        if (TextUtils.isEmpty(etLossPriceDiff) || "0".equals(etLossPriceDiff)) {
            return "";
        } else {
            return PbViewTools.getStringByFloatPrice(PbSTD.StringToValue(etLossPriceDiff) * perBeishu * PbSTD.StringToInt(tradeNum) * 1.0f, 2);
        }
    }

    /**
     * Gives the difference as a percentage of the holder's price for the current side ('0' when
     * m2Key3CheckModule is 0, '1' otherwise), kept to 2 places. For example, a difference of 2 on
     * a price of 400 gives 0.5 before formatting. The result is empty when the price parses to 0,
     * no contract is loaded, or the difference is empty or "0".
     */
    public String getGainPercent(PbTradeZSOrderViewHolder holder) {
        float price;
        if (m2Key3CheckModule == 0) {
            price = PbSTD.StringToValue(holder.getPriceEditContent('0'));
        } else {
            price = PbSTD.StringToValue(holder.getPriceEditContent('1'));
        }
        String roundPercent = "";
        if (price != 0 && mOptionData != null) {
            String etGainPriceDiff = holder.getEtStopGainPriceDiff().getText().toString();
            if (TextUtils.isEmpty(etGainPriceDiff) || "0".equals(etGainPriceDiff)) {
                roundPercent = "";
            } else {
                roundPercent = String.valueOf(PbSTD.StringToValue(etGainPriceDiff) * 100f / price);
                roundPercent = PbViewTools.getFromatDotlenPrice(roundPercent, 2);
            }
        }
        return roundPercent;
    }

    /**
     * Computes the same as getGainPercent but on the stop-loss field.
     */
    public String getLossPercent(PbTradeZSOrderViewHolder holder) {
        float price;
        if (m2Key3CheckModule == 0) {
            price = PbSTD.StringToValue(holder.getPriceEditContent('0'));
        } else {
            price = PbSTD.StringToValue(holder.getPriceEditContent('1'));
        }
        String roundPercent = "";
        if (price != 0 && mOptionData != null) {
            String etLossPriceDiff = holder.getEtStopLossPriceDiff().getText().toString();
            if (TextUtils.isEmpty(etLossPriceDiff) || "0".equals(etLossPriceDiff)) {
                roundPercent = "";
            } else {
                roundPercent = String.valueOf(PbSTD.StringToValue(etLossPriceDiff) * 100f / price);
                roundPercent = PbViewTools.getFromatDotlenPrice(roundPercent, 2);
            }
        }
        return roundPercent;
    }

    /**
     * In the buy direction, the trigger price adds the difference to the holder's price; in the
     * sell direction it subtracts it. The result is formatted with the contract's PriceDecimal, so
     * 400 with a difference of 5 gives 405 buying and 395 selling.
     */
    public String getGainPrice(PbTradeZSOrderViewHolder holder) {
        String returnValue = "";
        String etGainPriceDiff = holder.getEtStopGainPriceDiff().getText().toString();
        float price;
        if (m2Key3CheckModule == 0) {
            price = PbSTD.StringToValue(holder.getPriceEditContent('0'));
            if (price == 0 || mOptionData == null) {
                returnValue = "";
            } else {
                if (TextUtils.isEmpty(etGainPriceDiff) || "0".equals(etGainPriceDiff)) {
                    returnValue = "";
                } else {
                    returnValue = PbViewTools.getStringByFloatPrice(price + PbSTD.StringToValue(etGainPriceDiff), mOptionData.PriceDecimal);
                }
            }
        } else {
            price = PbSTD.StringToValue(holder.getPriceEditContent('1'));
            if (price == 0 || mOptionData == null) {
                returnValue = "";
            } else {
                if (TextUtils.isEmpty(etGainPriceDiff) || "0".equals(etGainPriceDiff)) {
                    returnValue = "";
                } else {
                    returnValue = PbViewTools.getStringByFloatPrice(price - PbSTD.StringToValue(etGainPriceDiff), mOptionData.PriceDecimal);
                }
            }
        }
        return returnValue;
    }

    /**
     * Mirrors getGainPrice: the difference is subtracted in the buy direction and added in the
     * sell direction, so 400 with 5 gives 395 buying and 405 selling.
     */
    public String getLossPrice(PbTradeZSOrderViewHolder holder) {
        String returnValue = "";
        String etLossPriceDiff = holder.getEtStopLossPriceDiff().getText().toString();
        float price;
        if (m2Key3CheckModule == 0) {
            price = PbSTD.StringToValue(holder.getPriceEditContent('0'));
            if (price == 0 || mOptionData == null) {
                returnValue = "";
            } else {
                if (TextUtils.isEmpty(etLossPriceDiff) || "0".equals(etLossPriceDiff)) {
                    returnValue = "";
                } else {
                    returnValue = PbViewTools.getStringByFloatPrice(price - PbSTD.StringToValue(etLossPriceDiff), mOptionData.PriceDecimal);
                }
            }
        } else {
            price = PbSTD.StringToValue(holder.getPriceEditContent('1'));
            if (price == 0 || mOptionData == null) {
                returnValue = "";
            } else {
                if (TextUtils.isEmpty(etLossPriceDiff) || "0".equals(etLossPriceDiff)) {
                    returnValue = "";
                } else {
                    returnValue = PbViewTools.getStringByFloatPrice(price + PbSTD.StringToValue(etLossPriceDiff), mOptionData.PriceDecimal);
                }
            }
        }
        return returnValue;
    }

    /**
     * 提交止损开仓条件单
     * m2Key3CheckModule=0为买入，m2Key3CheckModule=1为卖出
     * 返回1表示已提交，负数表示参数或登录状态错误
     */
    private int submitZSKCOrderStock(int cid, String name, String tag, String marketCode, String contractCode,
                                     String presetOrderId, String etNum, String stopLossPriceDiff, boolean absoluteStopLoss,
                                     String stopGainPriceDiff, int TimeCondition, TJDRequestCallback callback) {
        int ques = 0;
        // Checks run in order: cid, login, account binding, then parameters. Each failure reports
        // through the callback, if one is given, and returns -2, -3 or -5.
        if (cid < 0) {
            if (callback != null)
                callback.onRequestBack(false, "交易未登录");
            ques = -2;
            return ques;
        }

        PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (mTradeData == null || !mTradeData.mTradeLoginFlag) {
            if (callback != null)
                callback.onRequestBack(false, "交易未登录");
            ques = -2;
            return ques;
        }
        String bindID = PbBindAccountManager.getInstance().getBindIdByCID(cid);
        if (TextUtils.isEmpty(bindID)) {
            if (callback != null)
                callback.onRequestBack(false, "当前用户未绑定条件单");
            ques = -3;
            return ques;
        }

        //是否包括止损或止盈设置
        boolean isLossContent = false, isGainContent = false;
        float lossContentValue = PbSTD.StringToValue(stopLossPriceDiff);
        float gainContentValue = PbSTD.StringToValue(stopGainPriceDiff);
        // A side counts only when its text parses above 0, so "-1" or "0" turns it off. At least
        // one side must be set, or the parameter check fails.
        if (TextUtils.isEmpty(stopLossPriceDiff) || lossContentValue <= 0) {
            isLossContent = false;
        } else {
            isLossContent = true;
        }
        if (TextUtils.isEmpty(stopGainPriceDiff) || gainContentValue <= 0) {
            isGainContent = false;
        } else {
            isGainContent = true;
        }

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(tag) ||
                TextUtils.isEmpty(marketCode) || TextUtils.isEmpty(contractCode) ||
                TextUtils.isEmpty(presetOrderId) ||
                (!isLossContent && !isGainContent)) {
            if (callback != null)
                callback.onRequestBack(false, "参数不正确");
            ques = -5;
            return ques;
        }

        // Taken from the trade data for this market and contract; a value of 0 or less is sent as
        // 0.0 below.
        double dMiniPrice = PbSTD.StringToDouble(mTradeData.getMiniPrice(marketCode, contractCode));

        HashMap<String, Object> contractJson = new JSONObject();
        contractJson.put("ExchangeCode", marketCode);
        contractJson.put("ContractCode", contractCode);

        String cusID = PbGlobalData.getInstance().getSimpleJGID();
        if (TextUtils.isEmpty(etNum)) {
            etNum = "1";
        }

        JSONObject obj = new JSONObject();
        JSONArray attachObjArray = new JSONArray();
        HashMap<String, Object> attachObj = new JSONObject();
        attachObj.put("Contract", contractJson);
        // The attached leg takes "0" when m2Key3CheckModule is 0, while the smart order below
        // takes the opposite direction.
        attachObj.put("Direction", isZSOrderModeBuyOpen() ? "0" : "1");
        JSONObject clientObject = new JSONObject();
        PbUser pbUser = PbJYDataManager.getInstance().getUserByCid(cid);
        // With no user for cid, the account object stays empty and UserAccountID is left out of
        // the order.
        if (pbUser != null) {
            String strAcctType = "", strLoginType = "", strAcct = "",
                    strXwlb = "";
            strAcctType = pbUser.getAccountType();
            strLoginType = pbUser.getLoginType();
            strAcct = pbUser.getAccount();
            strXwlb = pbUser.getXwlb();
            clientObject.put("53", strAcctType);
            clientObject.put("67", strLoginType);
            clientObject.put("249", strAcct);
            clientObject.put("879", strXwlb);
            clientObject.put("895", cusID);
            clientObject.put("Generator", "KeyElements");
            clientObject.put("Type", "EAccountID");
        }
        attachObj.put("EAccountId", clientObject);
        attachObj.put("HedgeFlag", "1");
        attachObj.put("OpenPrice", 0);
        attachObj.put("TodayFlag", "0");
        attachObj.put("Volume", PbSTD.StringToInt(etNum));
        attachObjArray.add(attachObj);
        obj.put("AttachObject", attachObjArray);
        obj.put("CancelFrozenEnable", false);
        obj.put("ConditionChoiced", 2);

        JSONArray jsConnditionArray = new JSONArray();

        HashMap<String, Object> jsCndPositionKey = new JSONObject();
        HashMap<String, Object> jsConndition = new JSONObject();

        // The loss spread is sent with FlowPrice 0.0 when absoluteStopLoss is set; otherwise
        // FlowPrice is dMiniPrice if positive, else 0.0.
        if (isLossContent && lossContentValue > 0) {
            jsConndition.put("AbsoluteStopLoss", true);
            jsConndition.put("StopLossSpread", lossContentValue);
            if (absoluteStopLoss) {
                jsConndition.put("FlowPrice", 0.0);
            } else {
                if (dMiniPrice > 0) {
                    jsConndition.put("FlowPrice", dMiniPrice);
                } else {
                    jsConndition.put("FlowPrice", 0.0);
                }
            }
        } else {
            jsConndition.put("AbsoluteStopLoss", false);
        }
        if (isGainContent && gainContentValue > 0) {
            jsConndition.put("AbsoluteStopProfit", true);
            jsConndition.put("AbsoluteBreakEven", false);
            jsConndition.put("StopProfitSpread", gainContentValue);
        } else {
            jsConndition.put("AbsoluteStopProfit", false);
        }
        // These check and order price types are fixed strings, written whichever sides are
        // enabled.
        jsConndition.put("StopLossCheckPriceType", "最新价");
        jsConndition.put("StopLossCheckPriceCount", 1);
        jsConndition.put("StopLossOrderPriceType", "对手价");
        jsConndition.put("StopProfitCheckPriceType", "最新价");
        jsConndition.put("StopProfitCheckPriceCount", 1);
        jsConndition.put("StopProfitOrderPriceType", "对手价");
        jsConndition.put("StopProfitOrderPriceOffset", 0);
        jsConndition.put("OffsetFlag", "6");
        jsCndPositionKey.put("PositionStop", jsConndition);
        jsConnditionArray.add(jsCndPositionKey);

        // The preset entry ties this condition to presetOrderId, with base price type 0.
        HashMap<String, Object> jsCndPresetKey = new JSONObject();
        HashMap<String, Object> jsOrderPreset = new JSONObject();
        jsOrderPreset.put("AttachPresetOrderID", presetOrderId); //预置单ID
        jsOrderPreset.put("PresetBasePriceType", 0);
        jsCndPresetKey.put("PresetStopOrder", jsOrderPreset);
        jsConnditionArray.add(jsCndPresetKey);

        obj.put("ConditionList", jsConnditionArray);
        JSONArray jsContracts = new JSONArray();
        jsContracts.add(contractJson);
        obj.put("Contracts", jsContracts);
        obj.put("CustomerId", cusID);
        obj.put("Name", name);
        // TradeDate is added only when the trade data has one, and TimeCondition only when it is
        // positive; requestYunZSKC passes 1.
        String tradeDate = mTradeData.trade_date;
        if (!TextUtils.isEmpty(tradeDate))
            obj.put("TradeDate", tradeDate);
        if (TimeCondition > 0) {
            obj.put("TimeCondition", TimeCondition);
        }

        HashMap<String, Object> smartOrderObj = new JSONObject();
        smartOrderObj.put("ActionType", 1);
        JSONObject SmartOrderObj = new JSONObject();
        SmartOrderObj.put("CancelOrderEnable", false);
        JSONObject SmartOrderOrderObj = new JSONObject();
        SmartOrderOrderObj.put("Contract", contractJson);
        SmartOrderOrderObj.put("Direction", isZSOrderModeBuyOpen() ? "1" : "0");
        SmartOrderOrderObj.put("EAccountId", clientObject);
        JSONObject SmartOrderExtRawDataObj = new JSONObject();
        SmartOrderExtRawDataObj.put("52", mTradeData.GetGDZHFromMarket(marketCode, ""));
        SmartOrderExtRawDataObj.put("161", mTradeData.GetXWHFromMarket(marketCode));
        SmartOrderExtRawDataObj.put("119", "1");
        SmartOrderExtRawDataObj.put("125", "0");
        SmartOrderExtRawDataObj.put("127", "0");
        SmartOrderExtRawDataObj.put("164", "mobile_yun");
        SmartOrderExtRawDataObj.put("41", "3");
        SmartOrderExtRawDataObj.put("42", "1");
        SmartOrderExtRawDataObj.put("495", "1");
        SmartOrderOrderObj.put("ExtRawData", SmartOrderExtRawDataObj);
        if (dMiniPrice > 0) {
            SmartOrderOrderObj.put("MiniPriceTick", dMiniPrice);
        } else {
            SmartOrderOrderObj.put("MiniPriceTick", 0.0);
        }
        SmartOrderOrderObj.put("OffsetFlag", "6");
        SmartOrderOrderObj.put("PriceType", "2");
        if (pbUser != null) {
            SmartOrderOrderObj.put("UserAccountID", bindID);
        }
        SmartOrderOrderObj.put("Volume", PbSTD.StringToInt(etNum)); //数量
        SmartOrderObj.put("Order", SmartOrderOrderObj);
        SmartOrderObj.put("ReorderEnable", false);
        SmartOrderObj.put("SplitOrderEnable", false);
        smartOrderObj.put("SmartOrder", SmartOrderObj);
        obj.put("OrderAction", smartOrderObj);
        obj.put("Version", PbGlobalData.getInstance().getAppAndInnerVer());

        // Serialized once and handed to postNewZSKCTrade. A return value of 1 means only that the
        // order was posted, and the outcome arrives through callback.
        String commond = obj.toJSONString();

        PbBindAccountManager.getInstance().postNewZSKCTrade(commond, tag, bindID, name, "", callback);
        ques = 1;
        return ques;
    }

    /**
     * Collects the trade codes, name and tag from mOptionData, and the stop fields and
     * absolute-stop-loss flag from the holder, then submits with the current trade data's cid. It
     * returns with no callback when there is no trade data or no login, and mOptionData must be
     * set because it is read directly. The numeric result is dropped, so callers learn the outcome
     * only through callback.
     */
    public void requestYunZSKC(String presetOrderId, String etNum, PbTradeZSOrderViewHolder holder, TJDRequestCallback callback) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null) {
            return;
        }
        if (!PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
            return;
        }
        String tradeMarketCode = PbTradeData.GetTradeMarketFromHQMarket(mOptionData.MarketID, mOptionData.GroupOffset);
        String tradeContractCode = tradeData.GetTradeCodeFromHQCode(mOptionData.ContractID, mOptionData.ExchContractID, mOptionData.MarketID);
        String name = mOptionData.ContractName + "的止损开仓";
        String tag = mOptionData.ContractName;
        String stopLossPriceDiff = holder.getEtStopLossPriceDiff().getText().toString();
        boolean absoluteStopLoss = holder.isAbsoluteStopLoss();
        String stopGainPriceDiff = holder.getEtStopGainPriceDiff().getText().toString();
        submitZSKCOrderStock(tradeData.cid, name, tag, tradeMarketCode, tradeContractCode, presetOrderId, etNum,
                stopLossPriceDiff, absoluteStopLoss, stopGainPriceDiff, 1, callback);
    }

    /**
     * Passes the handler set by setHandler, which is null until that call.
     */
    public int getYunTradeTjdNum() {
        return PbYunJYManager.getInstance(handler).getYunTradeTjdNum();
    }

    public int getYunTradeZszyNum() {
        return PbYunJYManager.getInstance(handler).getYunTradeZszyNum();
    }

    /**
     * Reloads the flag from preferences on each call, overwriting mbIsChaoYiUse.
     */
    public boolean getIsSurplus() {
        loadSurplusMode();
        return mbIsChaoYiUse;
    }

    public int getKeyMode() {
        return mKeysMode;
    }

    public void setOrderMode(int mode) {
        m2Key3CheckModule = mode;
    }

    public int getOrderMode() {
        return m2Key3CheckModule;
    }

    public int getTradeAmountChangeNum() {
        return mAmountChangeNum;
    }

    /**
     * Overwrites the mode chosen on the page with the saved default before returning it.
     */
    public int getSellEntrustPriceMode() {
        mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "DefaultOrderMode_QH", 0);
        return mSellWTPriceMode;
    }

    /**
     * Copies code, market, group offset and name from the search item. It returns null for an
     * empty list or a position outside 0 to size - 1.
     */
    public PbCodeInfo getSearchResult(int position) {
        PbStockSearchDataItem item = getRawSearchResult(position);
        if (item == null) {
            return null;
        }
        PbCodeInfo stockInfo = new PbCodeInfo();
        stockInfo.ContractID = item.code;
        stockInfo.MarketID = item.market;
        stockInfo.GroupOffset = item.groupOffset;
        stockInfo.ContractName = item.name;
        return stockInfo;
    }

    public PbStockSearchDataItem getRawSearchResult(int position) {
        if (PbTradeDetailUtils.isListEmpty(mSearchResultList)) {
            return null;
        }
        if (position >= 0 && position <= mSearchResultList.size() - 1) {
            return mSearchResultList.get(position);
        }
        return null;
    }

    public void requestHoldStock(String marketCode, String contractCode) {
    }

    /**
     * Delegates to the reconnect manager for the current cid; requestWT stops before sending when
     * this returns false.
     */
    public boolean wtPrehandleTradeConnected() {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * Returns true for every message, whatever its header or codes.
     */
    @Override
    public boolean onPreProcessMsg(@Nullable JSONObject header, int dataLen, int cid, int moduleID, int tag, int errorno, int nParam) {
        return true;
    }

    @Override
    public void onDataPush(JSONObject header, int dataLen, int cid, int moduleID, int tag, int errorno, int nParam) {

    }

    @Override
    public void onDataRepReturn(JSONObject header, int dataLen, int cid, int moduleID, int tag, int errorno, int nParam) {

    }

    @Override
    public void onDataAllReturn(JSONObject header, int dataLen, int cid, int moduleID, int tag, int errorno, int nParam) {

    }

    @Override
    public void onDataTimeOut(@Nullable JSONObject header, int dataLen, int cid, int moduleID, int tag, int errorno, int nParam) {

    }

    @Override
    public void onModuleCurrentStatus(Bundle bundle, JSONObject header, int dataLen, int cid, int moduleID, int tag, int errorno, int nParam) {

    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject header, int dataLen, int cid, int moduleID, int tag, int errorno, int nParam) {

    }
}
